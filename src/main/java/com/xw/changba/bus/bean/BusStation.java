/*
 * Carries a station's name and app id, with timestamps read from the capitalised JSON keys
 * CreateTime and UpdateTime.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

public class BusStation {
    public String appId;
    public String stationName;
    @SerializedName(value = "CreateTime")
    public long createTime;
    @SerializedName(value = "UpdateTime")
    public long updateTime;
}
