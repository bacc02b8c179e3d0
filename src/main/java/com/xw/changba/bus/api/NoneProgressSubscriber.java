/*
 * Handles API errors without any UI. On error code 553 it asks AppModel to renew the token and
 * stores any token received in the shared ApiRequestInterceptor, then completes; on any other code
 * it just completes.
 */
package com.xw.changba.bus.api;

import com.xw.changba.bus.AppModel;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.api.ApiRequestInterceptor;
import com.xw.vehicle.mgr.common.api.ErrorSubscriber;

import rx.Subscriber;

public abstract class NoneProgressSubscriber<T> extends ErrorSubscriber<T> {

  @Override
  protected void onError(ApiException ex) {
    // Renewal success and renewal failure both end in this subscriber's onCompleted, so the
    // original request is not retried; only the stored token changes.
    if (ex.code == 553) {
      //token失效，刷新token
      AppModel.model().tokenRenewal(new Subscriber<String>() {
        @Override
        public void onCompleted() {
          NoneProgressSubscriber.this.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
          //尽量不处理异常，只结束原请求
          NoneProgressSubscriber.this.onCompleted();
        }

        @Override
        public void onNext(String newToken) {
          //更新token
          ApiRequestInterceptor.getInstance().setToken(newToken);
        }
      });
    } else {
      onCompleted();
    }
  }


}
