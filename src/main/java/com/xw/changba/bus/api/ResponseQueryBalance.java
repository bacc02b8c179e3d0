/*
 * Balance reply holding balance and forzen as doubles, read from the keys of the same names.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

public class ResponseQueryBalance {
  @SerializedName("balance")
  public double balance;
  @SerializedName("forzen")
  public double forzen;
}
