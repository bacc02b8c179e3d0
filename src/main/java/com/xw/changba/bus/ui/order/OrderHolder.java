/*
 * Binds one order to a list row and wires its buttons. The constructor looks up every child view
 * once. setData runs on each bind: it fills the texts, sets the status icon and replaces all click
 * listeners so they capture the order now shown. A row tap goes to the OnItemClickListener passed
 * in; cancel, pay, refund and calendar act directly through the given context.
 */
package com.xw.changba.bus.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.bean.Order;
import com.xw.changba.bus.bean.OrderStatus;
import com.xw.changba.bus.ui.misc.RefundActivity;
import com.xw.changba.bus.ui.product.ProductOrderConfirmActivity;
import com.xw.changba.bus.widget.kcalendar.KCalendarView;
import com.xw.dialog.lib.WarnDialog;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.util.DateTimeUtils;
import com.xw.vehicle.mgr.common.util.Units;

import java.util.Locale;

class OrderHolder extends RecyclerView.ViewHolder {
    /**
     * May be null, in which case row taps are ignored.
     */
    private OnItemClickListener onItemClickListener;
    /** 订单号 */
    private TextView item_order_num;
    /** 订单状态描述 */
    private TextView item_order_status_des;
    /** 订单状态图标 */
    private ImageView order_status_icon;
    /** 线路起点 */
    private TextView item_routes_start_station;
    /** 线路终点 */
    private TextView item_routes_end_station;
    /** 发车时间 */
    private TextView item_order_routes_time;
    /** 票种 */
    private TextView item_ticket_type;
    /** 票价 */
    private TextView item_order_routes_price;
    /** 有效期 */
    private TextView item_ticket_valid_time;
    /** 天数 */
    private TextView item_ticket_valid_day_count;
    /** 上车站点 */
    private TextView item_start_station;
    /** 创建时间*/
    private TextView item_order_create_time;
    /** 取消订单 */
    private TextView orderCancel;
    /** 支付 */
    private TextView orderPay;
    /** 退款 */
    private TextView orderRefund;
    /**
     * Opens a KCalendarView for the bound order's product.
     */
    private ImageView iv_calendar;

    OrderHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        item_order_num = (TextView) itemView.findViewById(R.id.item_order_num);
        order_status_icon = (ImageView) itemView.findViewById(R.id.item_order_status_ic);
        item_order_status_des = (TextView) itemView.findViewById(R.id.item_order_status_des);
        item_routes_start_station = (TextView) itemView.findViewById(R.id.item_routes_start_station);
        item_routes_end_station = (TextView) itemView.findViewById(R.id.item_routes_end_station);
        item_order_routes_time = (TextView) itemView.findViewById(R.id.item_order_routes_time);
        item_ticket_type = (TextView) itemView.findViewById(R.id.item_ticket_type);
        item_order_routes_price = (TextView) itemView.findViewById(R.id.item_order_routes_price);
        item_ticket_valid_time = (TextView) itemView.findViewById(R.id.item_ticket_valid_time);
        item_ticket_valid_day_count = (TextView) itemView.findViewById(R.id.item_ticket_valid_day_count);
        item_start_station = (TextView) itemView.findViewById(R.id.item_start_station);
        item_order_create_time = (TextView) itemView.findViewById(R.id.item_order_create_time);
        orderCancel = (TextView) itemView.findViewById(R.id.item_order_cancel);
        orderPay = (TextView) itemView.findViewById(R.id.item_order_pay);
        orderRefund = (TextView) itemView.findViewById(R.id.item_order_refund);
        iv_calendar=(ImageView)itemView.findViewById(R.id.iv_calendar);
    }

    /**
     * A null order changes nothing, so the row keeps whatever the previous bind set, listeners
     * included.
     */
    public void setData(final Context context,final Order order) {
        if (order != null) {
            item_order_num.setText(order.orderId);
            item_order_status_des.setText(order.orderStatus.desc);
            item_order_status_des.setTextColor(itemView.getContext().getResources().getColor(order.orderStatus.textColor));
            item_routes_start_station.setText(order.staName);
            item_routes_end_station.setText(order.endName);
            item_order_routes_time.setText(order.time);
            // A null drawable id clears the image, so a reused row does not keep the icon of the
            // order it showed before.
            order_status_icon.setImageDrawable(order.orderStatus.drawable == null
                    ? null : itemView.getContext().getResources().getDrawable(order.orderStatus.drawable));
            item_ticket_type.setText(order.ticketTypeName);
            item_order_routes_price.setText(Units.formatPriceFenToRmb(itemView.getContext(), order.orderDisAmount));
            item_ticket_valid_time.setText(DateTimeUtils.parseDatetimeYearMonth(order.validDate));
            item_ticket_valid_day_count.setText(String.format(Locale.CANADA, "共%1$s天", order.dayCount));
            item_start_station.setText(order.upStationName);
            item_order_create_time.setText(DateTimeUtils.parseDatetime(order.createTime));
            // Listeners are replaced on every bind so each captures the order currently shown
            // rather than one from an earlier bind of this holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, order);
                    }
                }
            });
            orderCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WarnDialog.cancelOrder(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Success only toasts and triggers notifyOrderListUpdate; the row
                            // itself is not changed here.
                            AppModel.model().cancelOrder(order.orderId, new ProgressSubscriber<String>(context) {
                                @Override
                                public void onNext(String s) {
                                    AppUtil.showToast(context, "订单取消成功");
                                    AppModel.model().notifyOrderListUpdate();
                                }
                            });
                        }
                    }).show();
                }
            });
            orderPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(ProductOrderConfirmActivity.actionView(context, order));
                }
            });
            orderRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(RefundActivity.actionView(context, order.orderId));
                }
            });
            // Only WAIT_PAY shows buttons, cancel and pay; every other status hides all three, so
            // refund is never visible in a row.
            if (order.orderStatus == OrderStatus.WAIT_PAY) {
                orderRefund.setVisibility(View.GONE);
                orderCancel.setVisibility(View.VISIBLE);
                orderPay.setVisibility(View.VISIBLE);
            } else if (order.orderStatus == OrderStatus.PAID) {
                orderCancel.setVisibility(View.GONE);
                orderPay.setVisibility(View.GONE);
                orderRefund.setVisibility(View.GONE);
            } else {
                orderCancel.setVisibility(View.GONE);
                orderPay.setVisibility(View.GONE);
                orderRefund.setVisibility(View.GONE);
            }
            iv_calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The calendar instance is created for its effect and not stored.
                    new KCalendarView(context,view,order.productId);
                }
            });
        }
    }
}
