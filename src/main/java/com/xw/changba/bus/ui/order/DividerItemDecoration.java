/*
 * Swaps the orientation argument before passing it to the support class: HORIZONTAL becomes
 * VERTICAL, and any other value becomes HORIZONTAL.
 */
package com.xw.changba.bus.ui.order;

import android.content.Context;

/**
 * 列表分隔线。orientation 指分隔线的方向：0 为横线，分隔竖向列表的各行；1 为竖线，分隔横向列表的各列
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation == HORIZONTAL ? VERTICAL : HORIZONTAL);
    }
}
