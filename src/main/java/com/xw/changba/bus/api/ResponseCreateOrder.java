/*
 * Order creation reply carrying serial and order ids, read by field name.
 */
package com.xw.changba.bus.api;

public class ResponseCreateOrder {
  public String serialId;
  public String orderId;
}
