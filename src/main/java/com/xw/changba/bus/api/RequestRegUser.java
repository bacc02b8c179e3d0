/*
 * Registration body in which the fields pwd and vcCode go out as password and vcode.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

public class RequestRegUser {
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("password")
    public String pwd;
    @SerializedName("vcode")
    public String vcCode;
}
