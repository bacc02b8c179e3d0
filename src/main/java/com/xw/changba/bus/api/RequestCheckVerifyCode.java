/*
 * Body for checking a verification code, sent under the keys mobile and vcode.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

public class RequestCheckVerifyCode {
  @SerializedName("mobile")
  public String mobile;
  @SerializedName("vcode")
  public String vfCode;
}
