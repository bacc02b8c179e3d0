/*
 * Gender values that Gson reads and writes as the string codes "0" to "3", each carrying a Chinese
 * description.
 */
package com.xw.vehicle.mgr.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 性别
 */
public enum Sex {
    /**
     * 未知
     */
    @SerializedName("2")
    UNKNOWN("未知") {
        @Override
        public String toString() {
            return "未知";
        }
    },
    /**
     * 男
     */
    @SerializedName("1")
    BOY("男") {
        @Override
        public String toString() {
            return "男";
        }
    },
    /**
     * 女
     */
    @SerializedName("0")
    GIRL("女") {
        @Override
        public String toString() {
            return "女";
        }
    },
    /**
     * 保密
     */
    @SerializedName("3")
    PRIVARY("保密");

    public final String desc;

    @Override
    public String toString() {
        // PRIVARY has no body of its own, so it uses this method; the other three override it with
        // text equal to their desc.
        return "保密";
    }

    Sex(String desc) {
        this.desc = desc;
    }

}
