/*
 * Holds the payInfo string returned by the aliPay call.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

public class ResponseALiPay {
  @SerializedName("payInfo")
  public String payInfo;

}
