package com.xw.vehicle.mgr.common.api;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;
import rx.Observable;
import rx.functions.Func1;

/**
 * RxJava 转换函数，用于将任意错误转为 ApiException
 *
 * @param <T> Observable的数据类型
 */
public class ApiOnErrorFunc<T> implements Func1<Throwable, Observable<T>> {

    /**
     * Codes for failures that did not come from the server; they differ from every server code.
     */
    public static final int CODE_NETWORK_ERROR = -1;
    public static final int CODE_UNKNOWN_ERROR = -2;

    @Override
    public Observable<T> call(Throwable throwable) {
        return Observable.error(toApiException(throwable));
    }

    /**
     * A ServerResultError keeps the server's code and message and becomes the cause; an
     * ApiException is returned as is.
     */
    public static ApiException toApiException(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return (ApiException) throwable;
        }
        ApiException ex;
        if (throwable instanceof ServerResultError) {
            ServerResultError error = (ServerResultError) throwable;
            ex = new ApiException(error, error.code);
            ex.message = error.getMessage();
        } else if (throwable instanceof IOException || throwable instanceof HttpException
                || throwable instanceof TimeoutException) {
            ex = new ApiException(throwable, CODE_NETWORK_ERROR);
            ex.message = "网络连接失败，请稍候重试";
        } else {
            ex = new ApiException(throwable, CODE_UNKNOWN_ERROR);
            ex.message = "请求失败，请稍候重试";
        }
        return ex;
    }
}
