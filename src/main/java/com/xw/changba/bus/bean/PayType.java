/*
 * Payment methods, each carrying the display text that PayTypeViewHolder shows.
 */
package com.xw.changba.bus.bean;

/**
 * 支付方式，按声明顺序列出，第一项为默认
 */
public enum PayType {
    WeiXin("微信支付"),
    ZhiFuBao("支付宝支付"),
    StoredCard("储值卡支付");

    public final String desc;

    PayType(String desc) {
        this.desc = desc;
    }
}
