/*
 * Holds a named entry with a description, URL, index, id, address and creation time, read by Gson.
 * Here createTime is a String, unlike the long timestamps in the other beans.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RealTime implements Serializable {

    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "description")
    public String description;
    @SerializedName(value = "url")
    public String url;
    @SerializedName(value = "index")
    public int index;
    public long id;
    public String address;
    public String createTime;
}
