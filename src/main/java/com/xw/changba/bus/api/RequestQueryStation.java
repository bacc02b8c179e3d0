/*
 * Station search body that sends the name under the key stationName.
 */
package com.xw.changba.bus.api;

public class RequestQueryStation {
  public String stationName; // 站点名字

}
