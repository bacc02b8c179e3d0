package com.xw.changba.bus.ui.product;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xw.changba.bus.R;

class InfoViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_key, tv_value;

    public InfoViewHolder(View itemView) {
        super(itemView);
        tv_key = (TextView) itemView.findViewById(R.id.tv_key);
        tv_value = (TextView) itemView.findViewById(R.id.tv_value);
    }

    /**
     * Null fields and a 0 color are skipped, so a recycled holder keeps the previous item's text
     * or color for them.
     */
    public void setData(InfoItem item) {
        if (item.key != null) {
            tv_key.setText(item.key);
        }
        if (item.value != null) {
            tv_value.setText(item.value);
        }
        if (item.valueColor != 0) {
            tv_value.setTextColor(item.valueColor);
        }
    }
}
