/*
 * Enumerates the ticket products (week, month, season, single ride) that Gson decodes from the
 * codes "1" to "4".
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

public enum ProductType {
    @SerializedName(value = "1")WEEK("周票",1),
    @SerializedName(value = "2")MONTH("月票",2),
    @SerializedName(value = "3")SEASON("季票",3),
    @SerializedName(value = "4")ONCE("次票",4);
    private String text;
    /**
     * code repeats the wire value as an int but has no getter, so getText is the only accessor
     * outside this enum.
     */
    private int code;
    ProductType(String text, int code) {
       this.text = text;
       this.code = code;
    }

    public String getText(){
        return text;
    }
}
