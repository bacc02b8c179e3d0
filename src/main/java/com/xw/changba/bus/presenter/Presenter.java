/*
 * Pages through PageInfo responses that carry the total page count. pageIndex holds the next page
 * to request and advances only in onNext, so after a failed request the next loadData(false) asks
 * for the same page again. totalPage starts at 0, so loadData(false) before any successful
 * response only reports onCompleted(false), without loading anything.
 */
package com.xw.changba.bus.presenter;

import com.xw.changba.bus.api.NoneProgressSubscriber;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.api.data.PageInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 无界面的分页加载数据
 */

public class Presenter<T> {

    private final static int PAGE_SIZE = 10;

    private OnPresenterLoadListener<T> onPresenterLoadListener;

    private int pageIndex = 1;

    private int totalPage;

    private boolean isRefresh;

    public void setLoadDataListener(OnPresenterLoadListener<T> onPresenterLoadListener) {
        this.onPresenterLoadListener = onPresenterLoadListener;
    }

    /**
     * 加载数据
     * @param isRefresh 是否刷新
     */
    public void loadData(boolean isRefresh) {

        this.isRefresh = isRefresh;

        if (isRefresh) {
            // A refresh rewinds to page 1 but keeps the old totalPage until the new response
            // replaces it.
            pageIndex = 1;
        } else {
            // 无更多数据
            if (pageIndex > totalPage) {
                onPresenterLoadListener.onCompleted(false);
                return;
            }
        }

        // A new subscriber is made per request, while page state stays shared in the presenter.
        onPresenterLoadListener.onLoad(new PresenterSubscriber(), pageIndex, PAGE_SIZE);

    }

    private class PresenterSubscriber extends NoneProgressSubscriber<PageInfo<T>> {

        @Override
        public void onCompleted() {
            onPresenterLoadListener.onCompleted(isRefresh);

            // Example: once page 3 of 3 arrives, pageIndex becomes 4, which is greater than 3, so
            // onNoneMoreData follows onCompleted.
            if (pageIndex > totalPage) {
                onPresenterLoadListener.onNoneMoreData();
            }
        }

        @Override
        protected void onError(ApiException ex) {
            onPresenterLoadListener.onFailed(isRefresh);
            super.onError(ex);
        }

        @Override
        public void onNext(PageInfo<T> pageInfo) {
            // The server's total replaces the stored one on every response, so the end check
            // follows the latest count.
            totalPage = pageInfo.totalPages;
            pageIndex++;
            // A null dataList becomes an empty list, so onSuccess is never passed null.
            List<T> list = new ArrayList<>();
            if (pageInfo.dataList != null) {
                list = pageInfo.dataList;
            }
            onPresenterLoadListener.onSuccess(list, isRefresh);
        }
    }

    public interface OnPresenterLoadListener<T> {

        /**
         * 执行加载，调用相关加载方法
         * @param pageIndex 要加载的页码
         * @param pageSize 每页的大小
         */
        void onLoad(Subscriber<PageInfo<T>> subscriber, int pageIndex, int pageSize);

        /**
         * 获取数据成功
         */
        void onSuccess(List<T> dataList, boolean isRefresh);

        /**
         * 获取数据失败
         */
        void onFailed(boolean isRefresh);

        /**
         * 此方法被调用在onSuccess()之后
         */
        void onCompleted(boolean isRefresh);

        /**
         * 无更多数据，此方法被调用在onCompleted()之后
         */
        void onNoneMoreData();
    }
}
