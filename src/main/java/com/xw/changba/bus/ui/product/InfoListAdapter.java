/*
 * RecyclerView adapter with a single view type that binds each InfoItem from its public items list
 * into an inflated info row.
 */
package com.xw.changba.bus.ui.product;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.changba.bus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 键值信息列表；调用方改动 items 后须调用 notify 方法
 */
public class InfoListAdapter extends RecyclerView.Adapter<InfoViewHolder> {
    /**
     * The reference is final, so callers change the contents in place rather than replacing the
     * list.
     */
    public final List<InfoItem> items = new ArrayList<>();

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached, as RecyclerView
        // requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item_info, parent, false);
        return new InfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        holder.setData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
