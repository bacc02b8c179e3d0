/*
 * Wraps a cause with a numeric error code; message stays unset here.
 */
package com.xw.vehicle.mgr.common.api;

public class ApiException extends Exception {
    public int code;
    public String message;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
