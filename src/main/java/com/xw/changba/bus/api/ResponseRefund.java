/*
 * Refund reply whose package-private RefundStatus field is filled by Gson.
 */
package com.xw.changba.bus.api;

import com.xw.changba.bus.bean.RefundStatus;

public class ResponseRefund {

  RefundStatus refundStatus;
}
