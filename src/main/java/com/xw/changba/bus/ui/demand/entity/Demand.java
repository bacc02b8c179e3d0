/*
 * Holds one user demand record that Gson can fill from JSON, with the short keys stime, ctime,
 * mprice, aprice and rname mapped onto longer field names; it is Serializable, so it can be passed
 * whole as a Serializable extra.
 */
package com.xw.changba.bus.ui.demand.entity;

import com.google.gson.annotations.SerializedName;
import com.xw.changba.bus.ui.map.RoutedescBean;

import java.io.Serializable;
import java.util.List;

public class Demand implements Serializable{
    public String id;
    public String rid;
    @SerializedName("stime")
    public String sTime;
    public String remark;
    public int ticketType;
    @SerializedName("ctime")
    public long createTime;
    public int votedCount;
    @SerializedName("mprice")
    public double moonPrice;
    @SerializedName("aprice")
    public double oncePrice;
    @SerializedName("rname")
    public String rName;
    public String startStation;
    public String endStation;
    public List<RoutedescBean> routeDescArry;
    public int status;
}
