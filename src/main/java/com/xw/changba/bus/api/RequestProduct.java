/*
 * Product list query that adds nothing to the inherited paging fields.
 */
package com.xw.changba.bus.api;

public class RequestProduct extends RequestPageList{

}
