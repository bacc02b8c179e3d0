/*
 * Shows an order's trip and payment details and lets the user submit a refund for it. The order id
 * arrives as an intent extra built by actionView. onCreate requests the order details with refund
 * info, fills the views when they arrive and keeps the Order for the calendar button. Submitting
 * needs the agreement checkbox to be checked. It then requests the refund and, on success, tells
 * AppModel to refresh the order list and the order details before the screen closes.
 */
package com.xw.changba.bus.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.bean.Order;
import com.xw.changba.bus.bean.OrderDetails;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.changba.bus.widget.kcalendar.KCalendarView;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.util.DateTimeUtils;
import com.xw.vehicle.mgr.common.util.Units;

import java.util.Locale;

public class RefundActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_ORDER_ID = "extra_order_id";
    private Order order;

    /**
     * Callers should start the screen through this method, so that the extra read by onCreate and
     * by the refund tap is present.
     */
    public static Intent actionView(Context context, String orderId) {
        return new Intent(context, RefundActivity.class).putExtra(EXTRA_ORDER_ID, orderId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_refund);

        // The request goes out before the views are wired. Its result arrives asynchronously and
        // fills the views through setData.
        String orderId = getIntent().getExtras().getString(EXTRA_ORDER_ID);
        requestOrderDetails(orderId);

        ((TextView) findViewById(R.id.tv_agree_protocol))
                .setText(Html.fromHtml(getString(R.string.agree_refund_protocol)));
        findViewById(R.id.tv_refund).setOnClickListener(this);
        findViewById(R.id.ra_iv_calendar).setOnClickListener(this);
        findViewById(R.id.tv_agree_protocol).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.ra_iv_calendar:
                // The calendar opens only after the order details have loaded, because it needs
                // order.productId. Taps before that do nothing.
                if (order != null)
                    new KCalendarView(this, v, order.productId);
                break;
            case R.id.tv_refund:
                if (!((CheckBox) findViewById(R.id.cb_agree_protocol)).isChecked()) {
                    AppUtil.showToast(this, "请先阅读后同意用户退款协议");
                } else {
                    // The id is read again from the intent and not from order, so a refund can be
                    // requested even before the details request has returned.
                    String orderId = getIntent().getExtras().getString(EXTRA_ORDER_ID);
                    requestRefund(orderId);
                }
                break;
            case R.id.tv_agree_protocol:
                startActivity(WebViewActivity.actionAgreeRefundProtocol(this));
                break;
        }
    }

    private void requestOrderDetails(String orderId) {
        AppModel.model().orderDetailsWithRefundInfo(orderId, new ProgressSubscriber<OrderDetails>(this) {
            @Override
            public void onNext(OrderDetails orderDetails) {
                // setData skips a null order, and order then stays null, which keeps the calendar
                // button inert.
                setData(orderDetails.order);
                order = orderDetails.order;
            }
        });
    }

    /**
     * Fills every detail label from the order. The refund amount and the route price both show
     * orderDisAmount through Units.formatPriceFenToYuan. Locale.CANADA only sets how the format
     * strings render their arguments. A null or empty through-station shows as just the prefix.
     */
    private void setData(Order order) {
        if (order != null) {
            ((TextView) findViewById(R.id.ra_routes_start_station)).setText(order.staName);
            ((TextView) findViewById(R.id.ra_routes_end_station)).setText(order.endName);
            ((TextView) findViewById(R.id.ra_routes_time))
                    .setText(String.format(Locale.CANADA, "约%1$s分钟",
                            Units.formatElapsedTime(order.elapsedTime)));
            ((TextView) findViewById(R.id.ra_routes_distance))
                    .setText(String.format(Locale.CANADA, "约%1$s公里",
                            Units.formatMeterToKM(order.routeTotalDistance)));
            ((TextView) findViewById(R.id.ra_through_station))
                    .setText(String.format(Locale.CANADA, "途径：%1$s",
                            TextUtils.isEmpty(order.throughStation) ? "" : order.throughStation));
            ((TextView) findViewById(R.id.ra_routes_riding_time))
                    .setText(order.time);
            ((TextView) findViewById(R.id.ra_ticket_type))
                    .setText(order.ticketTypeName);
            ((TextView) findViewById(R.id.ra_valid_time))
                    .setText(DateTimeUtils.parseDatetimeYearMonth(order.validDate));
            ((TextView) findViewById(R.id.ra_valid_day_count))
                    .setText(String.format(Locale.CANADA, "共%1$s天", order.dayCount));
            ((TextView) findViewById(R.id.ra_start_station))
                    .setText(order.upStationName);
            ((TextView) findViewById(R.id.ra_order_num)).setText(order.orderId);
            ((TextView) findViewById(R.id.ra_refund_price))
                    .setText(Units.formatPriceFenToYuan(this,
                            order.orderDisAmount));
            ((TextView) findViewById(R.id.ra_routes_price))
                    .setText(Units.formatPriceFenToYuan(this,
                            order.orderDisAmount));
            ((TextView) findViewById(R.id.ra_order_create_time))
                    .setText(DateTimeUtils.parseDatetime(order.createTime));
            ((TextView) findViewById(R.id.ra_order_pay_way)).setText(order.payWay.name);
        }
    }

    private void requestRefund(String orderId) {
        AppModel.model().orderRefund(orderId, new ProgressSubscriber<String>(this) {
            @Override
            public void onNext(String s) {
                // The returned string is not read; any successful response counts as a submitted
                // refund.
                AppUtil.showToast(RefundActivity.this, "退款申请已提交成功");
                AppModel.model().notifyOrderListUpdate();
                AppModel.model().notifyOrderDetailsUpdate();
                RefundActivity.this.finish();
            }
        });
    }
}
