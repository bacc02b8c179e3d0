/*
 * Maps the payment codes "0" to "4" onto payment methods. Each has a short name and a longer
 * description for display, and code "0" is NONE.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

public enum PayWay {
    @SerializedName(value = "0")
    NONE("暂无", "暂无"),
    @SerializedName(value = "1")
    WALLET_PAY("储值卡", "储值卡支付"),
    @SerializedName(value = "2")
    ALI_PAY("支付宝", "支付宝支付"),
    @SerializedName(value = "3")
    WX_PAY("微信", "微信支付"),
    @SerializedName(value = "4")
    UNION_PAY("银联", "银联支付");

    /**
     * This public field is separate from the enum's built-in name() method, which still returns
     * the constant identifier such as WX_PAY.
     */
    public final String name;
    public final String desc;

    PayWay(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

}
