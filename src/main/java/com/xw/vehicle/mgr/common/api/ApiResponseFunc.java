/*
 * Unwraps an ApiResponse in an RxJava map: returns its data when success is set, else throws
 * ServerResultError carrying the response's code and message.
 */
package com.xw.vehicle.mgr.common.api;

import com.xw.vehicle.mgr.common.api.data.ApiResponse;

import rx.functions.Func1;

/**
 * RxJava 转换函数，用于将服务器返回的错误响应转为 ServerResultError
 *
 * @param <T> ApiResponse的数据类型
 */
public class ApiResponseFunc<T> implements Func1<ApiResponse<T>, T> {

    @Override
    public T call(ApiResponse<T> tApiResponse) {
        if (!tApiResponse.success) {
            throw new ServerResultError(tApiResponse.code, tApiResponse.message);
        }
        return tApiResponse.data;
    }

}
