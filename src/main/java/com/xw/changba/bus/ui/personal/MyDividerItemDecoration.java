/*
 * Support-library divider decoration that also lets callers replace the divider drawable by
 * resource id.
 */
package com.xw.changba.bus.ui.personal;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 列表分隔线，orientation 为列表方向（1 竖向列表），分隔线图形可换
 */
public class MyDividerItemDecoration extends DividerItemDecoration {
    /**
     * Kept so setDivider can resolve drawable resources after construction.
     */
    private final Context context;

    public MyDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        this.context = context;
    }

    public void setDivider(@DrawableRes int drawableRes) {
        setDrawable(ContextCompat.getDrawable(context, drawableRes));
    }
}
