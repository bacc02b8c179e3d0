/*
 * Holds one message record read by Gson, where @SerializedName maps the keys msg, msgTitle, type,
 * ctime and mbl onto these fields, and id keeps its own name.
 */
package com.xw.changba.bus.ui.message.entity;

import com.google.gson.annotations.SerializedName;
import com.xw.changba.bus.bean.MessageType;

import java.io.Serializable;

public class Message implements Serializable {

    public String id;

    @SerializedName("msg")
    public String msgContent;

    @SerializedName("msgTitle")
    public String msgTitle;

    @SerializedName("type")
    public MessageType messageType;

    @SerializedName("ctime")
    public long createTime;

    @SerializedName("mbl")
    public String mobile;

}
