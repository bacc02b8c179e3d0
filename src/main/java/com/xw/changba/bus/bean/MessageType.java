/*
 * Enumerates message kinds (order, payment, ticket return, service info) that Gson decodes from
 * the codes "0" to "3". Each constant has a display label in desc.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 消息类型
 */
public enum MessageType {
    @SerializedName(value = "0")
    ORDER("订购"),
    @SerializedName(value = "1")
    PAY("支付"),
    @SerializedName(value = "2")
    RETURN("退票"),
    @SerializedName(value = "3")
    SERVICE("服务信息");

    public final String desc;

    MessageType(String desc) {
        this.desc = desc;
    }
}
