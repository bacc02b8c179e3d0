/*
 * Callback for a tapped order row, receiving the view and its order.
 */
package com.xw.changba.bus.ui.order;

import android.view.View;

import com.xw.changba.bus.bean.Order;

interface OnItemClickListener {

    /** item 点击事件 */
    void onItemClick(View view, Order order);

}
