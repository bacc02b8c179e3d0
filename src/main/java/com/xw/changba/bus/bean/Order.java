/*
 * Holds one order as returned by the server: route and station names, product, day count, payment
 * method and amounts, status, timestamps and the travel dates. Gson maps the wire names through
 * SerializedName. orderStatus and payWay are enums decoded from numeric string codes.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    public String orderId;

    /**
     * Deprecated; ticketTypeName, read from productTypeName, holds the readable type label.
     */
    @SerializedName(value = "productType")
    @Deprecated
    public String ticketType;
    @SerializedName(value = "productTypeName")
    public String ticketTypeName;
    public String routeId;
    public String time;
    public String upStationName;
    public String staName;

    public String endName;

    @SerializedName(value = "rdesc")
    public String throughStation;

    public String productId;
    public String dayCount;
    @SerializedName(value = "putime")
    public int elapsedTime;
    public OrderStatus orderStatus;
    public String paySerialId;//支付流水号

    /**
     * Gson turns code "0" into PayWay.NONE, and any code with no matching constant leaves this
     * field null.
     */
    @SerializedName(value = "payStyle")
    public PayWay payWay;//需要判断0的情况
    public double payAmount;//支付实际支付金额
    public double orderAmount;//订单金额
    public double orderDisAmount;//优惠价
    @SerializedName(value = "createTime")
    public long createTime;//订单创建时间
    /**
     * This key is capitalised as UpdateTime, unlike createTime.
     */
    @SerializedName(value = "UpdateTime")
    public long updateTime;//订单更新时间
    public long validDate;//票的有效期
    @SerializedName(value = "dateList")
    public List<Long> dateList;
    @SerializedName(value = "ralen")
    public double routeTotalDistance;

}
