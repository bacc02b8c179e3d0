/*
 * Ticket detail query that names the order by orderId.
 */
package com.xw.changba.bus.api;

public class RequestTicketDetail {
  public String orderId;
}
