/*
 * Message list query: the paging fields from RequestPageList plus the phone number under the key
 * mbl.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

public class RequestMessage extends RequestPageList{
    @SerializedName("mbl")
    public String mobile;
}
