package com.xw.changba.bus.ui.product;

import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xw.changba.bus.R;

class InfoViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_key, tv_value;
    private final ColorStateList defaultValueColor;

    public InfoViewHolder(View itemView) {
        super(itemView);
        tv_key = (TextView) itemView.findViewById(R.id.tv_key);
        tv_value = (TextView) itemView.findViewById(R.id.tv_value);
        defaultValueColor = tv_value.getTextColors();
    }

    /**
     * Null fields show empty text and a 0 color the layout's color, so a recycled holder keeps
     * nothing of the previous item.
     */
    public void setData(InfoItem item) {
        tv_key.setText(item.key != null ? item.key : "");
        tv_value.setText(item.value != null ? item.value : "");
        if (item.valueColor != 0) {
            tv_value.setTextColor(item.valueColor);
        } else {
            tv_value.setTextColor(defaultValueColor);
        }
    }
}
