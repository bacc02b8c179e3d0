/*
 * Shows one order's details and the actions its status allows. The Order passed in the Intent is
 * drawn at once. requestOrderDetails then fetches a fresh copy, redraws, and fills the shared
 * commonMapEntity with route data. For the three refund statuses it makes a second request that
 * adds refund info. The activity stays on the app event bus from onCreate to onDestroy, so an
 * UpdateOrderDetailsEvent reloads the order. The buttons pay, refund, show the ticket, open a
 * calendar or cancel after a confirm dialog. The banner's map icon fetches station lines before
 * opening the route map.
 */
package com.xw.changba.bus.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.bean.Order;
import com.xw.changba.bus.bean.OrderDetails;
import com.xw.changba.bus.bean.OrderRefundInfo;
import com.xw.changba.bus.bean.OrderStatus;
import com.xw.changba.bus.bean.PayWay;
import com.xw.changba.bus.bean.Ticket;
import com.xw.changba.bus.event.UpdateOrderDetailsEvent;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.changba.bus.ui.map.CommonMapEntity;
import com.xw.changba.bus.ui.map.LinesMapActivity;
import com.xw.changba.bus.ui.map.RoutedescBean;
import com.xw.changba.bus.ui.misc.RefundActivity;
import com.xw.changba.bus.ui.product.ProductOrderConfirmActivity;
import com.xw.changba.bus.ui.ticket.TicketDetailActivity;
import com.xw.changba.bus.widget.kcalendar.KCalendarView;
import com.xw.dialog.lib.WarnDialog;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.util.DateTimeUtils;
import com.xw.vehicle.mgr.common.util.Units;
import com.xw.vehicle.mgr.common.widget.BannerView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key holding a Serializable Order.
     */
    private static final String EXTRA_ORDER = "extra_order";
    /**
     * Current order: it starts as the Intent's copy and is replaced by each successful fetch, so
     * click handlers act on the latest one received.
     */
    private Order order;
    /**
     * Filled in pieces before being passed to LinesMapActivity: route fields on each successful
     * fetch, price and time on the map tap, and the station list when getStationLine succeeds.
     */
    private CommonMapEntity commonMapEntity=new CommonMapEntity();
    public static Intent actionView(Context context, Order order) {
        return new Intent(context, OrderDetailsActivity.class).putExtra(EXTRA_ORDER, order);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_order_details);
        // Paired with eventUnregister in onDestroy, so update events reach this screen only while
        // it exists.
        AppModel.model().eventRegister(this);
        // Precondition: the Intent must carry this extra, since order.orderId is read a few lines
        // below with no null check.
        order = (Order) getIntent().getSerializableExtra(EXTRA_ORDER);
        initViews();
        // Draws the passed-in copy right away without refund info, so the screen is filled while
        // the network request runs.
        setData(new OrderDetails(order, null));
        requestOrderDetails(order.orderId);
    }

    @Override
    protected void onDestroy() {
        AppModel.model().eventUnregister(this);
        super.onDestroy();
    }

    private void initViews() {
        BannerView bannerView = (BannerView) findViewById(R.id.banner_view);
        bannerView.setRightIcon(getResources().getDrawable(R.mipmap.app_icon_map_nav), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Price and time come from the order current at tap time; the busRoute fields are
                // only filled once requestOrderDetails has succeeded.
                commonMapEntity.moonPrice=order.orderDisAmount;
                commonMapEntity.sTime=order.time;
                getStationLine(commonMapEntity, order.routeId);
            }
        });
        findViewById(R.id.od_cancel_order).setOnClickListener(this);
        findViewById(R.id.od_order_pay).setOnClickListener(this);
        findViewById(R.id.od_order_refund).setOnClickListener(this);
        findViewById(R.id.od_ticket_details).setOnClickListener(this);
        findViewById(R.id.iv_calendar).setOnClickListener(this);
    }

    /**
     * Only the null check reads orderDetails.order. Every text comes from the order field, which
     * requestOrderDetails sets before calling here; refund info comes from orderDetails.
     */
    public void setData(OrderDetails orderDetails) {
        if (orderDetails.order != null) {
            showBottomBtn(order.orderStatus);
            showRefundInfo(order.orderStatus, orderDetails.orderRefundInfo);

            ((TextView) findViewById(R.id.od_routes_start_station)).setText(order.staName);
            ((TextView) findViewById(R.id.od_routes_end_station)).setText(order.endName);
            ((TextView) findViewById(R.id.od_routes_riding_time)).setText(order.time);
            ((TextView) findViewById(R.id.od_ticket_type)).setText(order.ticketTypeName);
            ((TextView) findViewById(R.id.od_routes_price)).setText(Units.formatPriceFenToYuan(this, order.orderDisAmount));
            ((TextView) findViewById(R.id.od_valid_time)).setText(
                    DateTimeUtils.parseDatetimeYearMonth(order.validDate));
            ((TextView) findViewById(R.id.od_valid_day_count)).setText(
                    String.format(Locale.CANADA, "共%1$s天", order.dayCount));
            ((TextView) findViewById(R.id.item_start_station)).setText(order.upStationName);
            ((TextView) findViewById(R.id.od_order_num)).setText(order.orderId);
            ((TextView) findViewById(R.id.od_order_status)).setText(order.orderStatus.desc);
            ((TextView) findViewById(R.id.od_order_status)).setTextColor(getResources().getColor(order.orderStatus.textColor));
            ((TextView) findViewById(R.id.od_order_create_time)).setText(DateTimeUtils.parseDatetime(order.createTime));
            ((TextView) findViewById(R.id.od_order_pay_way)).setText(order.payWay.desc);
            ((TextView) findViewById(R.id.od_routes_time)).setText(
                    String.format(Locale.CANADA, "约%1$s分钟", Units.formatElapsedTime(order.elapsedTime)));
            ((TextView) findViewById(R.id.od_routes_distance)).setText(
                    String.format(Locale.CANADA, "约%1$s公里", Units.formatMeterToKM(order.routeTotalDistance)));
            ((TextView) findViewById(R.id.od_through_station)).setText(
                    String.format(Locale.CANADA, "途径：%1$s", TextUtils.isEmpty(order.throughStation) ? "" : order.throughStation));
        }
    }

    /**
     * Does nothing when refund info is null, as it is for the calls from onCreate and
     * requestOrderDetails. Only the refund-info request supplies it.
     */
    private void showRefundInfo(OrderStatus orderStatus, OrderRefundInfo orderRefundInfo) {
        if (orderRefundInfo != null) {
            if (orderStatus == OrderStatus.REFUND) {
                findViewById(R.id.lay_refund_info).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.od_refund_explain)).setTextColor(getResources().getColor(R.color.yellow));
                ((TextView) findViewById(R.id.od_refund_explain)).setText(getString(R.string.refunding));
            } else if(orderStatus == OrderStatus.REFUND_FAILED) {
                findViewById(R.id.lay_refund_info).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.od_refund_explain)).setTextColor(getResources().getColor(R.color.red));
                ((TextView) findViewById(R.id.od_refund_explain)).setText("退款失败");
            } else if (orderStatus == OrderStatus.REFUND_SUCCESS) {
                // On success the explain text is hidden and the detail block with status, amount,
                // way and time is shown instead.
                findViewById(R.id.od_refund_explain).setVisibility(View.GONE);
                findViewById(R.id.lay_refund_info).setVisibility(View.VISIBLE);
                // The refund way shown is the original pay method's name for BACK_TRACK refunds,
                // and the wallet's name for any other refund type.
                findViewById(R.id.lay_refund_success).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.od_refund_status)).setText(orderRefundInfo.refundStatus.desc);
                ((TextView) findViewById(R.id.od_refund_price)).setText(
                        Units.formatPriceFenToYuan(this, orderRefundInfo.actualAmount));
                ((TextView) findViewById(R.id.od_refund_way)).setText(
                        orderRefundInfo.refundType == OrderRefundInfo.RefundType.BACK_TRACK ? order.payWay.name : PayWay.WALLET_PAY.name);
                ((TextView) findViewById(R.id.od_refund_time)).setText(
                        DateTimeUtils.parseDatetime(orderRefundInfo.refundTime));
            }
        }
    }

    /**
     * WAIT_PAY shows cancel and pay. PAID, REFUND and REFUND_FAILED show only ticket details. Any
     * other status hides the whole bottom bar. The refund button is hidden in every branch.
     */
    private void showBottomBtn(OrderStatus orderStatus) {
        if (orderStatus == OrderStatus.WAIT_PAY) {
            findViewById(R.id.od_cancel_order).setVisibility(View.VISIBLE);
            findViewById(R.id.od_order_pay).setVisibility(View.VISIBLE);
            findViewById(R.id.od_order_refund).setVisibility(View.GONE);
            findViewById(R.id.od_ticket_details).setVisibility(View.GONE);
        } else if (orderStatus == OrderStatus.PAID) {
            findViewById(R.id.od_cancel_order).setVisibility(View.GONE);
            findViewById(R.id.od_order_pay).setVisibility(View.GONE);
            findViewById(R.id.od_order_refund).setVisibility(View.GONE);
            findViewById(R.id.od_ticket_details).setVisibility(View.VISIBLE);
        } else if (orderStatus == OrderStatus.REFUND) {
            findViewById(R.id.od_cancel_order).setVisibility(View.GONE);
            findViewById(R.id.od_order_pay).setVisibility(View.GONE);
            findViewById(R.id.od_order_refund).setVisibility(View.GONE);
            findViewById(R.id.od_ticket_details).setVisibility(View.VISIBLE);
        } else if (orderStatus == OrderStatus.REFUND_FAILED) {
            findViewById(R.id.od_cancel_order).setVisibility(View.GONE);
            findViewById(R.id.od_order_pay).setVisibility(View.GONE);
            findViewById(R.id.od_order_refund).setVisibility(View.GONE);
            findViewById(R.id.od_ticket_details).setVisibility(View.VISIBLE);
        } else {
            // This branch hides the container rather than the individual buttons.
            findViewById(R.id.lay_bottom_btn).setVisibility(View.GONE);
        }
    }

    /**
     * The result replaces the order field before setData runs. The refund follow-up is decided by
     * the fetched status, not the status of the order passed in.
     */
    private void requestOrderDetails(final String orderId) {
        AppModel.model().orderDetails(orderId, new ProgressSubscriber<Order>(this) {
            @Override
            public void onNext(final Order order) {
                OrderDetailsActivity.this.order = order;
                setData(new OrderDetails(order, null));
                commonMapEntity.busRoute.startStation=order.staName;
                commonMapEntity.busRoute.endStation=order.endName;
                commonMapEntity.busRoute.elapsedTime=order.elapsedTime;
                commonMapEntity.busRoute.routeTotalDistance=order.routeTotalDistance;
                // Only refund-related statuses need the second request; until it returns, the
                // refund block keeps its prior state because setData above got null refund info.
                if (order.orderStatus == OrderStatus.REFUND
                        || order.orderStatus == OrderStatus.REFUND_FAILED
                        || order.orderStatus == OrderStatus.REFUND_SUCCESS) {
                    requestOrderDetailsWithRefundInfo(orderId);
                }
            }
        });
    }

    /**
     * This setData call carries refund info, so showRefundInfo draws the refund block. The texts
     * still come from the order field set by the previous request.
     */
    private void requestOrderDetailsWithRefundInfo(String orderId) {
        AppModel.model().orderDetailsWithRefundInfo(orderId, new ProgressSubscriber<OrderDetails>(this) {
            @Override
            public void onNext(OrderDetails orderDetails) {
                setData(orderDetails);
            }
        });
    }

    /**
     * Dispatches by view id for the five buttons registered in initViews; each action reads the
     * current order field.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_calendar:
                // The calendar is built for the order's product and the instance is not stored.
                new KCalendarView(this,v,order.productId);
                break;
            case R.id.od_cancel_order:
                // The cancel request is sent only from the dialog's confirm callback.
                WarnDialog.cancelOrder(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder(order.orderId);
                    }
                }).show();
                break;
            case R.id.od_order_pay:
                startActivity(ProductOrderConfirmActivity.actionView(this, order));
                break;
            case R.id.od_order_refund:
                startActivity(RefundActivity.actionView(this, order.orderId));
                break;
            case R.id.od_ticket_details:
                // Ticket details need a network fetch first; the ticket screen opens only when
                // that fetch succeeds.
                AppModel.model().getTicketDetail(order.orderId, new ProgressSubscriber<Ticket>(this) {
                    @Override
                    public void onNext(Ticket ticket) {
                        startActivity(TicketDetailActivity.actionView(OrderDetailsActivity.this, ticket));
                    }
                });
                break;
        }
    }

    /**
     * Delivered on the main thread, so the reload and redraw can touch views directly; it always
     * reuses the current order id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateOrderDetailsEvent(UpdateOrderDetailsEvent updateOrderDetailsEvent) {
        requestOrderDetails(order.orderId);
    }

    /**
     * On success this tells order lists to refresh and closes the screen; finish is called only in
     * onNext, so a failed cancel leaves the screen open.
     */
    private void cancelOrder(String orderId) {
        AppModel.model().cancelOrder(orderId, new ProgressSubscriber<String>(this) {
            @Override
            public void onNext(String s) {
                AppUtil.showToast(OrderDetailsActivity.this, "订单取消成功");
                AppModel.model().notifyOrderListUpdate();
                finish();
            }
        });
    }
    /**
     * A null list opens nothing. An error shows an extra toast after ProgressSubscriber's own
     * error handling.
     */
    private void getStationLine(final CommonMapEntity data,String rid) {
        AppModel.model().getStationLine(rid,new ProgressSubscriber<List<RoutedescBean>>(this, getString(R.string.network_hint_waiting)) {
            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                AppUtil.showToast(OrderDetailsActivity.this, "获取数据失败");
            }

            @Override
            public void onNext(List<RoutedescBean> dataList) {
                if (dataList != null) {
                    // Sorts the returned list in place by RoutedescBean's natural order before it
                    // is stored in the map entity.
                    Collections.sort(dataList);
                    data.routeDescArry=dataList;
                    startActivity(LinesMapActivity.actionForOrder(OrderDetailsActivity.this,data));
                }
            }
        });
    }
}
