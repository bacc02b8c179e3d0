/*
 * Lists the travel purposes that Gson decodes from the codes "0" to "2". Each constant overrides
 * toString to return the same text as its desc, so printing a constant or joining it into a string
 * shows the label.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 出行类型
 */
public enum TravelType {
    @SerializedName(value = "0")
    WORK("上下班") {
        @Override
        public String toString() {
            return "上下班";
        }
    },
    @SerializedName(value = "1")
    FESTIVAL("节日出行") {
        @Override
        public String toString() {
            return "节日出行";
        }
    },
    @SerializedName(value = "2")
    OTHER("其他") {
        @Override
        public String toString() {
            return "其他";
        }
    };

    public final String desc;

    TravelType(String desc) {
        this.desc = desc;
    }
}
