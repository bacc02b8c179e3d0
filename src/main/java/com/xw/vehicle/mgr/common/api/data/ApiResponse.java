/*
 * Generic envelope holding a response code, a message, a success flag and a typed payload.
 */
package com.xw.vehicle.mgr.common.api.data;

public class ApiResponse<T> {
    // 接口响应码
    public int code;

    // 接口返回信息
    public String message;

    // 接口是否处理成功
    public boolean success;

    // 接口返回数据
    public T data;

}
