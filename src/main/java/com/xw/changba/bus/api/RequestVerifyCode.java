/*
 * Requests a verification code for one phone number, which is set through the constructor.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

public class RequestVerifyCode {
    @SerializedName("mobile")
    public String mobile;

    public RequestVerifyCode(String mobile) {
        this.mobile = mobile;
    }
}
