/*
 * Describes a discount that Gson reads from capitalised JSON keys such as Name, EndTime and Free.
 * Free arrives as an int rather than a boolean.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Discount implements Serializable {

    @SerializedName(value = "Name")
    public String name;
    @SerializedName(value = "EndTime")
    public long endTime;
    //是否免费
    @SerializedName(value = "Free")
    public int free;
    /**
     * Discount entries are kept as strings and template entries as integers; nothing here reads or
     * checks either list.
     */
    @SerializedName(value = "Discount")
    public List<String> discount;
    @SerializedName(value = "MaxAmount")
    public int maxAmount;
    @SerializedName(value = "Template")
    public List<Integer> template;

}
