/*
 * Lists the order states that Gson decodes from the codes "0" to "6". Each state has a display
 * label, an Android color resource for its text and an optional status icon resource.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;
import com.xw.changba.bus.R;

public enum OrderStatus {
    @SerializedName(value = "0")
    WAIT_PAY("待支付", R.color.red, R.mipmap.app_ic_order_status_red),
    @SerializedName(value = "1")
    CANCELED("已取消", R.color.gray_33, null),
    @SerializedName(value = "2")
    PAID("已支付", R.color.gray_33, null),
    @SerializedName(value = "3")
    EXPIRED("已过期", R.color.gray_33, null),
    @SerializedName(value = "4")
    REFUND("办理退款", R.color.yellow, R.mipmap.app_ic_order_status_yellow),
    @SerializedName(value = "5")
    REFUND_SUCCESS("退款成功", R.color.gray_33, null),
    @SerializedName(value = "6")
    REFUND_FAILED("退款失败", R.color.gray_33, null);

    public final String desc;
    /**
     * This is a resource id, not a color value, so it must be resolved through Android resources
     * before it is drawn.
     */
    public final int textColor;
    /**
     * Integer rather than int, so states without an icon hold null. Only WAIT_PAY and REFUND set
     * one, so check for null before unboxing it as a resource id.
     */
    public final Integer drawable;

    OrderStatus(String desc, int textColor, Integer drawable) {
        this.desc = desc;
        this.textColor = textColor;
        this.drawable = drawable;
    }
}
