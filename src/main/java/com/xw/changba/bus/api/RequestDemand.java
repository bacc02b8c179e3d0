/*
 * Body for submitting a travel demand. Gson sends each field under the short key in its
 * annotation, and the map and travel types are written as those enums define. The start and end
 * coordinates are doubles that default to 0 when unset, and their keys must be matched by
 * annotation, since the start pair is declared latitude first.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;
import com.xw.changba.bus.bean.MapType;
import com.xw.changba.bus.bean.TravelType;

public class RequestDemand {
    @SerializedName("creator")//参与者编号
    public String id;
    @SerializedName("mtype")//地图类型
    public MapType mapType;
    @SerializedName("dtype")//出行类型
    public TravelType travelType;
    @SerializedName("etaname")//目的地地址
    public String endAddress;
    @SerializedName("staname")//起始地址
    public String startAddress;
    @SerializedName("starttime")//起始时间
    public String startTime;
    @SerializedName("endtime")//结束时间
    public String endTime;
    @SerializedName("melng")//结束经度
    public double eLng;
    @SerializedName("melat")//结束纬度
    public double eLat;
    @SerializedName("mslat")//起始纬度
    public double sLat;
    @SerializedName("mslng")//起始经度
    public double sLng;


}
