/*
 * Callback from an evaluation-history row to its screen, carrying the tapped order.
 */
package com.xw.changba.bus.ui.personal;

import android.view.View;

import com.xw.changba.bus.bean.Order;

interface OnItemClickListener {
    void onItemClick(View v, Order order);
}
