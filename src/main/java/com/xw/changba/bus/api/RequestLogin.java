/*
 * Login body shared by password login and verification-code login; Gson's default settings leave
 * any null field out of the JSON.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

public class RequestLogin {
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("password")
    public String password;
    @SerializedName("vcode")
    public String vcode;

}
