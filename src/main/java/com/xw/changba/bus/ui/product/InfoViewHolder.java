package com.xw.changba.bus.ui.product;

import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.vehicle.mgr.common.util.TextViewUtils;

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
        TextViewUtils.setTextOrEmpty(tv_key, item.key);
        TextViewUtils.setTextOrEmpty(tv_value, item.value);
        if (item.valueColor != 0) {
            tv_value.setTextColor(item.valueColor);
        } else {
            tv_value.setTextColor(defaultValueColor);
        }
    }
}
