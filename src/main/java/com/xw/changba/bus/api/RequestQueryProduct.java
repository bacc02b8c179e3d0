/*
 * Product search body holding only a station id, sent under the key stationid.
 */
package com.xw.changba.bus.api;

public class RequestQueryProduct {
  public String stationid;

}
