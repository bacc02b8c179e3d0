/*
 * Has no fields, so Gson serializes it as an empty JSON object.
 */
package com.xw.changba.bus.api;

public class RequestRefund {
}
