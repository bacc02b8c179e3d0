/*
 * Recharge order reply carrying serial and order ids, read by field name.
 */
package com.xw.changba.bus.api;

public class ResponseCreateRechargeOrder {

  public String serialId;
  public String orderId;
}
