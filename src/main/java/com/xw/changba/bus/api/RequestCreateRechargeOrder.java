/*
 * Body for creating a recharge order, serialized by Gson with the field names as keys.
 */
package com.xw.changba.bus.api;

public class RequestCreateRechargeOrder {

  public String merchantId;

  public int payAmount;

  public String merchantName;
}
