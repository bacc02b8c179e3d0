/*
 * Enumerates map kinds that Gson decodes from the string codes "0" to "3". Each constant keeps a
 * display label in desc.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 地图类型
 */
public enum MapType {
    @SerializedName(value = "0")
    AMAP("高德"),
    @SerializedName(value = "1")
    TENCENT("腾讯"),
    @SerializedName(value = "2")
    BAIDU("百度"),
    @SerializedName(value = "3")
    OTHER("其他");

    public final String desc;

    MapType(String desc) {
        this.desc = desc;
    }
}
