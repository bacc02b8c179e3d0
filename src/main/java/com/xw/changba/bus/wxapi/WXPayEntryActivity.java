/*
 * Receives the WeChat Pay result. onCreate hands the launching Intent to the WeChat API, which
 * calls onResp. onResp maps the error code to one of three callbacks on the WXPay singleton and
 * then closes the activity.
 */
package com.xw.changba.bus.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xw.ext.wxpay.WXPay;

/**
 * 微信支付结果：微信把结果交给 <应用包名>.wxapi.WXPayEntryActivity，
 * 这里转给最近一次 WXPay.pay 的回调后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        WXPay.OnPayCallBack callBack = WXPay.getInstance().getCallBack();
        // errCode：0 成功，-2 用户取消，其余为失败
        if (resp.errCode == 0) {
            callBack.onSuccess();
        } else if (resp.errCode == -2) {
            callBack.onCancel();
        } else {
            callBack.onFailure();
        }
        // No content view is ever set, so the activity finishes right after reporting.
        finish();
    }
}
