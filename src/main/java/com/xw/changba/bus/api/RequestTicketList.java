/*
 * Ticket list query that uses only the inherited paging fields.
 */
package com.xw.changba.bus.api;

public class RequestTicketList extends RequestPageList{

}
