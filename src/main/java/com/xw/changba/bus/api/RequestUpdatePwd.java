/*
 * Password update body that pairs the phone number and verification code with the new password.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

public class RequestUpdatePwd {
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("vcode")
    public String vcCode;
    @SerializedName("password")
    public String password;
}
