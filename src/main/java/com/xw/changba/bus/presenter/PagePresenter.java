/*
 * Drives paged loading without any UI. loadData picks the page number and hands a fresh subscriber
 * to the listener's onLoad; that subscriber then reports results back through the same listener.
 * pageIndex, isRefresh and noneMoreData live in the presenter and are read by the subscriber when
 * it fires, so a later loadData call changes what a pending subscriber reports. A page shorter
 * than PAGE_SIZE marks the end, after which non-refresh calls only report onCompleted(false).
 * setOnLoadDataListener must be called before loadData, since the listener is used without a null
 * check.
 */
package com.xw.changba.bus.presenter;

import com.xw.changba.bus.api.NoneProgressSubscriber;
import com.xw.vehicle.mgr.common.api.ApiException;

import java.util.List;

import rx.Subscriber;

/**
 * 无界面的分页加载数据
 */

public class PagePresenter<T> {

    private final static int PAGE_SIZE = 10;

    private OnPresenterLoadListener<T> onPresenterLoadListener;

    private int pageIndex = 1;

    private boolean isRefresh;

    // 标记已无更多数据
    private boolean noneMoreData = false;

    public void setOnLoadDataListener(OnPresenterLoadListener<T> onPresenterLoadListener) {
        this.onPresenterLoadListener = onPresenterLoadListener;
    }

    /**
     * 加载数据
     * @param isRefresh 是否刷新
     */
    public void loadData(boolean isRefresh) {

        this.isRefresh = isRefresh;

        if (isRefresh) {
            // A refresh restarts at page 1 and clears the end marker, so loading more works again
            // after a refresh.
            pageIndex = 1;
            noneMoreData = false;
        } else {
            // 无更多数据
            if (noneMoreData) {
                onPresenterLoadListener.onCompleted(false);
                return;
            }
            // Pages are 1-based and advance before the request: a refresh loads page 1, then each
            // loadData(false) asks for 2, 3 and so on.
            pageIndex++;
        }

        onPresenterLoadListener.onLoad(new PagePresenterSubscriber(), pageIndex, PAGE_SIZE);

    }

    private class PagePresenterSubscriber extends NoneProgressSubscriber<T> {

        @Override
        public void onCompleted() {
            onPresenterLoadListener.onCompleted(isRefresh);

            if (noneMoreData) {
                onPresenterLoadListener.onNoneMoreData();
            }
        }

        @Override
        protected void onError(ApiException ex) {
            onPresenterLoadListener.onFailed(isRefresh);
            // Calls this subscriber's own onCompleted, so the listener sees onFailed, then
            // onCompleted, then onNoneMoreData if the end was already reached.
            onCompleted();
            super.onError(ex);
        }

        @Override
        public void onNext(T dataList) {
            // 按照数据不足pageSize，判断没有更多数据
            if (dataList instanceof List) {
                // For example, a page of 7 items (less than 10) sets the end marker, while a full
                // page of 10 leaves it false. Results that are not a List never set it.
                if (((List) dataList).size() == 0 || ((List) dataList).size() < PAGE_SIZE) {
                    noneMoreData = true;
                }
            }

            onPresenterLoadListener.onSuccess(dataList, isRefresh);
        }
    }

    public interface OnPresenterLoadListener<T> {

        /**
         * 执行加载，调用相关加载方法
         * @param pageIndex 要加载的页码
         * @param pageSize 每页的大小
         */
        void onLoad(Subscriber<T> subscriber, int pageIndex, int pageSize);

        /**
         * 获取数据成功
         */
        void onSuccess(T dataList, boolean isRefresh);

        /**
         * 获取数据失败，此方法被调用后会被调用到onCompleted()
         */
        void onFailed(boolean isRefresh);

        /**
         * 此方法被调用在onFailed()和onSuccess()之后
         */
        void onCompleted(boolean isRefresh);

        /**
         * 无更多数据，此方法被调用在onCompleted()之后
         */
        void onNoneMoreData();
    }
}
