/*
 * Starts a WeChat app payment through the WeChat SDK for a server-prepared order. It keeps one
 * shared instance that holds the latest API handle, request and caller callback. pay reads the app
 * id from resources, registers it, and stops with a toast when no WeChat client is installed.
 * Otherwise sendPayReq copies the signed order fields into a PayReq and sends it.
 */
package com.xw.ext.wxpay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import timber.log.Timber;

public class WXPay {
    private static WXPay instance = new WXPay();

    private IWXAPI msgApi;
    private PayReq req;
    private OnPayCallBack callBack;

    public static WXPay getInstance() {
        return instance;
    }

    public OnPayCallBack getCallBack() {
        return callBack;
    }

    /**
     * The callback is stored before the install check, so it replaces any earlier one even when
     * the method returns early. This class never invokes it itself and only exposes it through
     * getCallBack.
     */
    public void pay(Activity activity, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign
            , OnPayCallBack callBack) {
        String appId = activity.getString(R.string.config_wxpay_app_id);
        this.callBack = callBack;
        // 微信支付动作开始
        req = new PayReq();
        // 获取IWXAPI实例
        msgApi = WXAPIFactory.createWXAPI(activity, null);
        // 将应用的appId注册到微信
        msgApi.registerApp(appId);
        // 检测是否安装微信
        if (!msgApi.isWXAppInstalled()) {
            // 未安装微信
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            // With no client installed, no request is sent and the stored callback is not called
            // here.
            return;
        }
        // 开始支付
        sendPayReq(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);
    }

    // 发送支付请求
    private void sendPayReq(String appId, String mchId, String prepayId, String packageValue, String noncestr, String timestamp,
            String sign) {
        Timber.v("WX_PAY::appId:: %s", appId);
        Timber.v("WX_PAY::mchId:: %s", mchId);
        Timber.v("WX_PAY::prepayId:: %s", prepayId);
        Timber.v("WX_PAY::packageValue:: %s", packageValue);
        Timber.v("WX_PAY::noncestr:: %s", noncestr);
        Timber.v("WX_PAY::timestamp:: %s", timestamp);
        Timber.v("WX_PAY::sign:: %s", sign);
        req.appId = appId;
        // The partnerId argument of pay arrives as mchId and fills the request's partnerId field.
        req.partnerId = mchId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        msgApi.sendReq(req);
    }

    public interface OnPayCallBack {

        void onSuccess();

        void onCancel();

        void onFailure();
    }
}
