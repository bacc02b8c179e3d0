package com.xw.vehicle.mgr.common.api;

/**
 * 服务器返回的业务错误（success 为 false），带服务器的 code 和 message
 */
public class ServerResultError extends RuntimeException {
    public final int code;

    public ServerResultError(int code, String message) {
        super(message);
        this.code = code;
    }
}
