/*
 * Shows a confirmation screen for a product order and pays it through WeChat Pay, Alipay or a
 * stored-value card. The order arrives either whole in the Intent or as an id that is loaded from
 * AppModel, and initDatas then fills the summary list, the station labels and the confirm button
 * text. Pressing confirm needs a selected pay type, after which pay() picks one of three paths.
 * The WeChat path hands server-issued fields to WXPay. The Alipay path fetches a signed order
 * string, runs PayTask on a worker thread and posts the result to mHandler. The card path asks for
 * a password in a dialog and calls walletPay. Each success path shows a toast, sends the same
 * three update notifications and finishes the activity.
 */
package com.xw.changba.bus.ui.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.api.ResponseALiPay;
import com.xw.changba.bus.api.ResponseWxPay;
import com.xw.changba.bus.bean.Order;
import com.xw.changba.bus.bean.PayResult;
import com.xw.changba.bus.bean.PayType;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.changba.bus.ui.misc.WebViewActivity;
import com.xw.ext.wxpay.WXPay;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.api.ServerResultError;
import com.xw.vehicle.mgr.common.util.DateTimeUtils;
import com.xw.vehicle.mgr.common.util.TextViewUtils;
import com.xw.vehicle.mgr.common.util.Units;

import java.util.Locale;
import java.util.Map;

/**
 * 确认订单
 */
public class ProductOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; each actionView overload sets only one of them, and onCreate checks the
     * order key first.
     */
    private static final String EXTRA_ORDER = "extra_order";
    private static final String EXTRA_ORDER_ID = "extra_order_id";
    private Button btn_confirm;
    private InfoListAdapter infoAdapter;
    private PayTypeListAdapter payTypeListAdapter;
    private Order order;
    private TextView tv_start_station;
    private TextView tv_end_station;


    /**
     * Carries the full order, so the screen fills at once without a network request.
     */
    public static Intent actionView(Context context, Order order) {
        return new Intent(context, ProductOrderConfirmActivity.class)
                .putExtra(EXTRA_ORDER, order);
    }

    /**
     * Carries only the id; onCreate then loads the order through orderDetails before anything is
     * shown.
     */
    public static Intent actionView(Context context, String orderId) {
        return new Intent(context, ProductOrderConfirmActivity.class)
                .putExtra(EXTRA_ORDER_ID, orderId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_product_confirm);
        // Must run before initDatas, which writes into infoAdapter, btn_confirm and the station
        // labels that this call looks up.
        initViews();
        // pay() does nothing while this is null, because it and initDialogView read
        // order.paySerialId and order.orderDisAmount.
        order = (Order) getIntent().getSerializableExtra(EXTRA_ORDER);
        if (order == null) {
            String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
            // The load is asynchronous: until onNext fires, or when it fails, order is null and
            // pressing confirm does nothing.
            AppModel.model().orderDetails(orderId, new ProgressSubscriber<Order>(this) {
                @Override
                public void onNext(Order loadedOrder) {
                    order = loadedOrder;
                    initDatas(order);
                }
            });
            return;
        } else {
            initDatas(order);
        }
    }

    /**
     * Builds the two vertical lists (order info and pay types) and wires the confirm button, the
     * agreement checkbox and the protocol link to their handlers.
     */
    private void initViews() {

        RecyclerView rv_info = (RecyclerView) findViewById(R.id.rv_info);
        rv_info.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        infoAdapter = new InfoListAdapter();
        rv_info.setAdapter(infoAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Info rows are separated by the spacer drawable, while the pay type list below uses the
        // default divider.
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.app_shape_space));
        rv_info.addItemDecoration(itemDecoration);

        RecyclerView rv_pay_type = (RecyclerView) findViewById(R.id.rv_pay_types);
        rv_pay_type.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        payTypeListAdapter = new PayTypeListAdapter();
        rv_pay_type.setAdapter(payTypeListAdapter);
        rv_pay_type.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        CheckBox cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        // The confirm button follows the checkbox, so it can only be pressed while the agreement
        // is checked.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btn_confirm.setEnabled(isChecked);
            }
        });
        tv_start_station = (TextView) findViewById(R.id.item_routes_start_station);
        tv_end_station = (TextView) findViewById(R.id.item_routes_end_station);
        // The protocol link shares onClick with the confirm button and is told apart by view id.
        findViewById(R.id.agree_pay_protocol).setOnClickListener(this);
    }

    /**
     * Appends five rows and never clears items first, so it is meant to run once per screen; both
     * callers pass the order that has just been set.
     */
    private void initDatas(Order order) {

        if (order != null) {
            infoAdapter.items.add(new InfoItem("班次", order.time));
            // The operating month is followed by the day count, e.g. a dayCount of 22 appends
            // "共22天".
            infoAdapter.items.add(new InfoItem("运营日期", DateTimeUtils.parseDatetimeYearMonth(order.validDate) + String.format(Locale.CANADA, "共%1$s天", order.dayCount)));
            infoAdapter.items.add(new InfoItem("出发站点", order.upStationName));
            infoAdapter.items.add(new InfoItem("类型", order.ticketTypeName, getResources().getColor(R.color.red)));
            // orderDisAmount is in fen; the same formatted string goes into the price row and the
            // button label, so the two always match.
            String priceStr = Units.formatPriceFenToYuan(this, order.orderDisAmount).toString();
            infoAdapter.items.add(new InfoItem("票价", priceStr, getResources().getColor(R.color.red)));
            infoAdapter.notifyDataSetChanged();
            btn_confirm.setText("确定支付    " + priceStr);
            TextViewUtils.setTextOrEmpty(tv_start_station, order.staName);
            TextViewUtils.setTextOrEmpty(tv_end_station, order.endName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:

                // With no pay type chosen, only a toast is shown and no request is made.
                if (payTypeListAdapter.getSelectedItem() == null) {
                    AppUtil.showToast(this, "请选择支付类型");
                } else {
                    pay();
                }
                break;
            case R.id.agree_pay_protocol:
                startActivity(WebViewActivity.actionAgreePayProtocol(this));
                break;
            default:
                break;

        }
    }

    /**
     * Built lazily on the first card payment and then reused, so the password field keeps its text
     * between openings.
     */
    AlertDialog checkDialog = null;

    private void showCheckPasswordDialog() {
        if (checkDialog == null) {
            View view = View.inflate(this, R.layout.app_dialog_check_password, null);
            checkDialog = new AlertDialog.Builder(this, R.style.minWidthDialog).setView(view).create();
            // initDialogView reads order.orderDisAmount, so the dialog can only be built once the
            // order is loaded; pay() returns early before that.
            initDialogView(view);
        }

        if (checkDialog != null && !checkDialog.isShowing()) {
            checkDialog.show();
        }
    }

    /**
     * Called only after a wallet payment succeeds; on failure the dialog stays open so the user
     * can retry.
     */
    private void dismissCheckPasswordDialog() {
        if (checkDialog != null && checkDialog.isShowing()) {
            checkDialog.dismiss();
        }
    }

    /**
     * Views inside the password dialog, assigned by initDialogView.
     */
    EditText et_password;
    TextView tv_price;
    TextView btn_confirm_pay;

    private void initDialogView(View view) {
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkDialog != null) {
                    checkDialog.dismiss();
                }
            }
        });

        et_password = (EditText) view.findViewById(R.id.et_password);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        btn_confirm_pay = (TextView) view.findViewById(R.id.btn_confirm);
        // Converts fen to yuan as a double before wrapping, e.g. 1500 becomes 15.0.
        String priceStr = Units.wrapRmbPrice(this, order.orderDisAmount / 100.0).toString();
        tv_price.setText(priceStr);
        CharSequence btnText = TextViewUtils.getIconText(this, "* "+getString(R.string.confirm_pay), 0, R.mipmap.app_pay_icon_zhifu, (int) btn_confirm_pay.getTextSize());
        btn_confirm_pay.setText(btnText);
        btn_confirm_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is trimmed, so one made only of spaces counts as empty and gets an
                // inline error instead of a request.
                String password = et_password.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    et_password.setError("请输入密码");
                } else {
                    valueCardPay(order.paySerialId, password);
                }
            }
        });
    }

    /**
     * Each branch uses the same paySerialId; any other selected type, or an order not loaded,
     * does nothing.
     */
    private void pay() {
        if (order == null) {
            return;
        }
        if (payTypeListAdapter.getSelectedItem() == PayType.WeiXin) {
            wxPay(order.paySerialId);
        } else if (payTypeListAdapter.getSelectedItem() == PayType.ZhiFuBao) {
            aliPay(order.paySerialId);
        } else if (payTypeListAdapter.getSelectedItem() == PayType.StoredCard) {
            showCheckPasswordDialog();
        }
    }

    /**
     * Written on the main thread by aliPay's onNext and read by payRunnable on the worker thread
     * it starts.
     */
    String orderInfo;

    private static final int SDK_PAY_FLAG = 1;

    /**
     * payV2 blocks until the Alipay flow ends, so this runs off the main thread and hands its
     * result map to mHandler instead of touching views.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(ProductOrderConfirmActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult pulls the status and result text out of the map that payRunnable
                    // returned.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AppUtil.showToast(ProductOrderConfirmActivity.this, "支付成功");
                        // The order list, order details and ride list are told to refresh before
                        // the screen closes, as in the other two payment paths.
                        AppModel.model().notifyOrderListUpdate();
                        AppModel.model().notifyOrderDetailsUpdate();
                        AppModel.model().notifyRideListUpdate();
                        finish();
                    } else {
                        // Every status other than success, including a user cancel, ends up in
                        // this generic failure toast.
                        AppUtil.showToast(ProductOrderConfirmActivity.this, getString(R.string.pay_fail));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Asks the server for a signed Alipay order string; when payInfo comes back empty, nothing
     * further happens and no toast appears.
     */
    private void aliPay(String paySerialId) {
        AppModel.model().aliPay(paySerialId, new ProgressSubscriber<ResponseALiPay>(this) {
            @Override
            public void onNext(ResponseALiPay response) {
                orderInfo = response.payInfo;
                if (!TextUtils.isEmpty(orderInfo)) {
                    // Each successful response starts a new thread that runs the shared
                    // payRunnable.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }
        });
    }

    /**
     * Passes the server's prepay fields to WXPay unchanged; its callbacks decide between the
     * success, failure and cancel toasts.
     */
    private void wxPay(String paySerialId) {
        AppModel.model().wxPay(paySerialId, new ProgressSubscriber<ResponseWxPay>(this) {
            @Override
            public void onNext(ResponseWxPay response) {
                WXPay.getInstance().pay(ProductOrderConfirmActivity.this,
                        response.partnerId,
                        response.prepayId,
                        response.packageValue,
                        response.noncestr,
                        response.timestamp,
                        response.sign, new WXPay.OnPayCallBack() {
                            @Override
                            public void onSuccess() {
                                AppUtil.showToast(ProductOrderConfirmActivity.this, "支付成功");
                                AppModel.model().notifyOrderListUpdate();
                                AppModel.model().notifyOrderDetailsUpdate();
                                AppModel.model().notifyRideListUpdate();
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                AppUtil.showToast(ProductOrderConfirmActivity.this, "支付失败，请稍候重试");
                            }

                            @Override
                            public void onCancel() {
                                AppUtil.showToast(ProductOrderConfirmActivity.this, "支付已取消");
                            }
                        });
            }
        });
    }

    /**
     * Sends the password together with the pay serial to the wallet endpoint; the result string is
     * not read, and only reaching onNext counts as success.
     */
    private void valueCardPay(String paySerialId, String password) {
        AppModel.model().walletPay(paySerialId, password, new ProgressSubscriber<String>(this) {
            @Override
            public void onNext(String result) {
                dismissCheckPasswordDialog();
                AppUtil.showToast(ProductOrderConfirmActivity.this, "支付成功");
                AppModel.model().notifyOrderListUpdate();
                AppModel.model().notifyOrderDetailsUpdate();
                AppModel.model().notifyRideListUpdate();
                finish();
            }

            @Override
            protected void onError(ApiException ex) {
                // After the base class handles the error, server result errors are mapped to
                // specific toasts and any other cause gets a plain failure toast.
                super.onError(ex);
                if (ex.getCause() instanceof ServerResultError) {
                    toastError(ex);
                } else {
                    AppUtil.showToast(ProductOrderConfirmActivity.this, "支付失败");
                }
            }
        });
    }

    /**
     * Code 551 shows "密码错误" and code 1003 shows "余额不足"; any other server code adds no toast here.
     */
    private void toastError(ApiException ex) {
        if (ex.code == 551) {
            AppUtil.showToast(this, "密码错误");
        } else if (ex.code == 1003) {
            AppUtil.showToast(this, "余额不足");
        }
    }
}
