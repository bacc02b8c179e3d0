/*
 * Holds one ticket: product type, departure time, stations, route, order and class ids, plate,
 * validity and the dates it covers.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 票
 */

public class Ticket implements Serializable {

    @SerializedName(value = "productType")
    public ProductType productType;
    public String ticket;
    //起始时间
    @SerializedName(value = "classTime")
    public String time;
    @SerializedName(value = "rdesc")
    public String wayStations;//途经站点
    /**
     * Unlike Order, the putime and ralen keys go into String fields here, and Gson also reads a
     * JSON number into a String field.
     */
    @SerializedName(value = "putime")
    public String spendTime;//耗时
    public String productId;
    @SerializedName(value = "ralen")
    public String routeLen;
    public String upStationName;
    public String endName;
    public String staName;
    public String routeId;
    public String orderId;
    public String classId;

    public List<Long> dateList;
    /**
     * dayCount is a short, so values above 32767 cannot be held.
     */
    public short dayCount;
    public String productTypeName;
    public long validDate;
    public String platNo;

}
