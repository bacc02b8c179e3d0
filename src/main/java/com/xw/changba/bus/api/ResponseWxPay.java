/*
 * Holder for WeChat Pay parameters; Gson fills each public field from the JSON key named in its
 * SerializedName annotation, which here matches the field name.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数，原样交给 WXPay.pay
 */
public class ResponseWxPay {
  @SerializedName("partnerId")
  public String partnerId;
  @SerializedName("prepayId")
  public String prepayId;
  @SerializedName("packageValue")
  public String packageValue;
  @SerializedName("noncestr")
  public String noncestr;
  @SerializedName("timestamp")
  public String timestamp;
  @SerializedName("sign")
  public String sign;

}
