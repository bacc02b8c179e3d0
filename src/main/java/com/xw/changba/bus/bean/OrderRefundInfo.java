/*
 * Describes a refund on an order: the requested and the credited amounts, the time, how the money
 * goes back, and the review status. Gson decodes both enums from numeric codes starting at "1".
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

public class OrderRefundInfo {

    public String id;
    @SerializedName(value = "refundType")
    public RefundType refundType;
    public long refundTime;
    public double amount;//申请退款金额

    @SerializedName(value = "ActualAmount")
    public double actualAmount;//实际到账金额
    public RefundStatus refundStatus;

    /**
     * Code "1" returns the money by the original route and "2" returns it to a wallet; any other
     * code leaves refundType null.
     */
    public enum RefundType {
        @SerializedName(value = "1")
        BACK_TRACK,//原路返回
        @SerializedName(value = "2")
        BACK_TO_WALLET//返回微信零钱包
    }

    /**
     * Inside this class the nested type hides the top-level RefundStatus of the same package. Its
     * third constant is spelled in lower case as refunded, so code must use that exact name.
     */
    public enum RefundStatus{
        @SerializedName(value = "1")
        AUDIT("待审核"),//待审核
        @SerializedName(value = "2")
        DISPOSING("处理中"),//处理中
        @SerializedName(value = "3")
        refunded("已退款"),//已退款
        @SerializedName(value = "4")
        REFUSED("已拒绝");

        public final String desc;

        RefundStatus(String desc){
            this.desc = desc;
        }
    }
}
