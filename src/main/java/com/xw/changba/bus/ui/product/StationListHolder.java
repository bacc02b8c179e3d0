package com.xw.changba.bus.ui.product;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.Station;
import com.xw.vehicle.mgr.common.util.TextViewUtils;

/**
 * Shows one station name per row and passes row clicks to the adapter's listener. The click
 * listener is attached once when the holder is created, not on every bind.
 */
class StationListHolder extends RecyclerView.ViewHolder {
    private StationListAdapter.OnItemClickListener onItemClickListener;

    TextView tv_content;

    public StationListHolder(View itemView, StationListAdapter.OnItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        // The onClickListener field initializer has already run at this point, because Java runs
        // instance initializers before the rest of the constructor body, so a non-null listener is
        // attached.
        itemView.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position is read at click time and may be RecyclerView.NO_POSITION while the
                // list is changing.
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    };

    public void setData(Station station) {
        TextViewUtils.setTextOrEmpty(tv_content, station.name);
    }
}
