package com.xw.changba.bus.ui.product;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that lists Station items as single-line rows built by StationListHolder. Callers fill
 * the public datas list and notify the adapter. Each holder gets the same item click listener,
 * which receives the clicked view and its current adapter position as an index into datas.
 */
public class StationListAdapter extends RecyclerView.Adapter<StationListHolder> {
    /**
     * Mutable and owned by the caller, who must call a notify method after changing it.
     */
    public final List<Station> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public StationListAdapter(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public StationListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.app_list_item_station_query, parent, false);
        return new StationListHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(StationListHolder holder, int position) {
        holder.setData(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The position indexes datas; the view is the whole row that was clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
