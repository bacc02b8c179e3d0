/*
 * A Subscriber base that leaves onNext and onCompleted to subclasses and routes every raw
 * Throwable into the typed onError overload.
 */
package com.xw.vehicle.mgr.common.api;

import rx.Subscriber;

/**
 * 将错误统一转为 ApiException 交给 onError(ApiException)
 */
public abstract class ErrorSubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        onError(ApiOnErrorFunc.toApiException(e));
    }

    protected abstract void onError(ApiException ex);
}
