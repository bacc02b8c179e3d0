/*
 * Payment body for the wallet and pay calls. payType is written as the string from its constant's
 * annotation, so WX_PAY goes out as "3". password is meant for balance payment and is left out of
 * the JSON when null.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

public class RequestPay {

  @SerializedName("merchantid")
  public String merchantId;
  @SerializedName("serialid")
  public String serialId;
  @SerializedName("paytype")
  public RequestPayType payType;

  @SerializedName("password")
  //-- for balance
  public String password;

  /**
   * The wire values come from the annotations, so reordering or renaming constants does not change
   * what is sent.
   */
  public enum RequestPayType {
    @SerializedName("1")
    WALLET,
    @SerializedName("2")
    ALI_PAY,
    @SerializedName("3")
    WX_PAY,
    @SerializedName("4")
    UNION_PAY
  }
}
