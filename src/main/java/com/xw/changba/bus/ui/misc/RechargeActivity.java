/*
 * Tops up a balance. On creation it loads any discount tiers and shows them in a list. The user
 * picks an amount with a radio button and a payment channel, and the code asks the server to
 * create a recharge order for that channel. The returned data goes to WeChat Pay or to the Alipay
 * SDK. Alipay runs on a worker thread and reports back through mHandler on the main thread. On
 * success, either channel shows a toast, asks AppModel to refresh the value card and closes the
 * screen.
 */
package com.xw.changba.bus.ui.misc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.api.ResponseALiPay;
import com.xw.changba.bus.api.ResponseWxPay;
import com.xw.changba.bus.bean.Discount;
import com.xw.changba.bus.bean.PayResult;
import com.xw.changba.bus.bean.PayType;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.ext.wxpay.WXPay;
import com.xw.vehicle.mgr.common.AppUtil;

import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The what code that payRunnable posts and mHandler matches to recognise an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private RadioGroup radioGroup;
    private CheckBox checkBoxAgreeProtocol;
    private LinearLayout ll_discount;
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_recharge);
        initViews();
        getRecharge();
    }

    private void initViews() {
        radioGroup = (RadioGroup) findViewById(R.id.recharge_rg_value);
        checkBoxAgreeProtocol = (CheckBox) findViewById(R.id.recharge_agree_protocol);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.agree_pay_protocol).setOnClickListener(this);
        recharge_ali_check_tv = (TextView) findViewById(R.id.recharge_ali_check_tv);
        recharge_ali_check_tv.setOnClickListener(this);
        recharge_wechat_check_tv = (TextView) findViewById(R.id.recharge_wechat_check_tv);
        recharge_wechat_check_tv.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
        ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
    }


    TextView recharge_ali_check_tv;
    TextView recharge_wechat_check_tv;
    /**
     * The chosen payment channel. It stays null until one of the two channel labels is tapped, and
     * rechargeWithType stops while it is null.
     */
    PayType payType;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.agree_pay_protocol:
                startActivity(WebViewActivity.actionAgreePayProtocol(this));
                break;
            case R.id.recharge_wechat_check_tv:
                // The two labels work as an exclusive pair: selecting one clears the other and
                // records the matching PayType.
                recharge_ali_check_tv.setSelected(false);
                recharge_wechat_check_tv.setSelected(true);
                payType = PayType.WeiXin;
                break;
            case R.id.recharge_ali_check_tv:
                recharge_ali_check_tv.setSelected(true);
                recharge_wechat_check_tv.setSelected(false);
                payType = PayType.ZhiFuBao;
                break;
            case R.id.btn_recharge:
                if (!checkBoxAgreeProtocol.isChecked()) {
                    AppUtil.showToast(this, "请先阅读后同意用户购票协议");
                } else {
                    // The checked radio button's tag is parsed as an integer and scaled by 100, so
                    // a tag of "50" is sent as 5000. This step runs only after the agreement
                    // checkbox passes.
                    int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                    View selectedRadio = findViewById(checkedRadioButtonId);
                    String payValue = selectedRadio.getTag().toString();
                    rechargeWithType(Integer.parseInt(payValue) * 100);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the already scaled amount to the order request for the chosen channel. The null check
     * must come first, because a switch on a null enum throws NullPointerException.
     */
    private void rechargeWithType(int payValue) {
        if (payType == null) {
            AppUtil.showToast(this, "请选择支付类型");
            return;
        }
        switch (payType) {
            case WeiXin:
                commitRechargeForWxPay(payValue);
                break;
            case ZhiFuBao:
                commitRechargeForAli(payValue);
                break;
        }
    }


    /**
     * Loads the discount tiers once on creation. The list section is shown only when at least one
     * tier comes back, and it is hidden for a null response or an empty list.
     */
    public void getRecharge() {
        AppModel.model().getRechargeApp(new ProgressSubscriber<Discount>(this, getString(R.string.network_loading_hint)) {

            @Override
            public void onNext(Discount discount) {
                if (discount != null && discount.discount.size() > 0) {
                    ll_discount.setVisibility(View.VISIBLE);
                    lv.setAdapter(new DiscountAdapter(RechargeActivity.this, discount.discount));
                } else {
                    ll_discount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    String orderInfo;

    /**
     * The server-built pay string is stored in orderInfo before the thread starts, because
     * payRunnable reads that field and takes no parameter. An empty string starts no payment and
     * shows no message.
     */
    private void commitRechargeForAli(int payValue) {

        AppModel.model().createRechargeOrderForAli(payValue, new ProgressSubscriber<ResponseALiPay>(this) {
            @Override
            public void onNext(ResponseALiPay response) {
                orderInfo = response.payInfo;
                if (!TextUtils.isEmpty(orderInfo)) {
                    // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own
                    // thread and not on the main thread.
                    final Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }
        });
    }

    private void commitRechargeForWxPay(int payValue) {
        AppModel.model().createRechargeOrderForWxPay(payValue, new ProgressSubscriber<ResponseWxPay>(this) {
            @Override
            public void onNext(ResponseWxPay response) {
                // Passes the server-signed WeChat fields straight to WXPay. Its callback reports
                // success, failure or cancel, and only success refreshes the value card and closes
                // the screen.
                WXPay.getInstance().pay(RechargeActivity.this,
                        response.partnerId,
                        response.prepayId,
                        response.packageValue,
                        response.noncestr,
                        response.timestamp,
                        response.sign, new WXPay.OnPayCallBack() {
                            @Override
                            public void onSuccess() {
                                AppUtil.showToast(RechargeActivity.this, "支付成功");
                                AppModel.model().notifyValueCardUpdate();
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                AppUtil.showToast(RechargeActivity.this, "支付失败，请稍候重试");
                            }

                            @Override
                            public void onCancel() {
                                AppUtil.showToast(RechargeActivity.this, "支付已取消");
                            }
                        });
            }
        });
    }

    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(RechargeActivity.this);
            // The result map is posted to mHandler and not handled here, because the toasts and
            // finish() must run on the main thread.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only a status equal to "9000" is treated as paid. Every other status shows
                    // the failure toast and leaves the screen open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AppUtil.showToast(RechargeActivity.this, getString(R.string.pay_success));
                        AppModel.model().notifyValueCardUpdate();
                        finish();
                    } else {
                        AppUtil.showToast(RechargeActivity.this, getString(R.string.pay_fail));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
