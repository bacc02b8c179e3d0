/*
 * Top-level refund states that Gson decodes from the codes "1" to "4". Each has a label and a text
 * color resource, and all four states use gray_33.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;
import com.xw.changba.bus.R;

public enum RefundStatus {
    @SerializedName(value = "1")
    WAIT_APPROVAL("待审核", R.color.gray_33),
    @SerializedName(value = "2")
    IN_HAND("处理中", R.color.gray_33),
    @SerializedName(value = "3")
    REFUNDED("已退款", R.color.gray_33),
    @SerializedName(value = "4")
    REFUSED("已拒绝", R.color.gray_33);

    public final String desc;
    public final int textColor;

    RefundStatus(String desc, int textColor) {
        this.desc = desc;
        this.textColor = textColor;
    }
}
