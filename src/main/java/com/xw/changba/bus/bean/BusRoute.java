/*
 * Holds one bus route as read by Gson: ids, start and end stations, owner and status codes, and
 * route metrics. Where a JSON key differs from the field name, the SerializedName value decides
 * the key, so a field can be renamed only if its annotation keeps the key.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusRoute implements Serializable {
    public String rid;
    public String rCode;
    public String rname;
    public String startStationId;
    public String startStation;
    public String endStationId;
    public String endStation;
    public int rowner;
    public String rowntext;
    public int rstat;
    public String rcindex;
    public String hashvalue;
    public String rimg;
    /**
     * The server keys rdesc, rmark, ralen, putime, maxspd, ctime and utime land in these readable
     * field names.
     */
    @SerializedName(value = "rdesc")
    public String throughStation;
    @SerializedName(value = "rmark")
    public String remark;
    @SerializedName(value = "ralen")
    public double routeTotalDistance;
    @SerializedName(value = "putime")
    public int elapsedTime;
    @SerializedName(value = "maxspd")
    public int maxSpeed;
    @SerializedName(value = "ctime")
    public long createTime;
    @SerializedName(value = "utime")
    public long updateTime;
}
