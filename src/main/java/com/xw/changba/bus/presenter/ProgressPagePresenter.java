/*
 * Same paging flow as the non-UI page loader, but its subscriber extends ProgressSubscriber, built
 * with the Context given to the constructor, so progress feedback comes with each request.
 * loadData sets the page number (1 on refresh, +1 otherwise, before the request) and passes a new
 * subscriber to the listener's onLoad. The subscriber reads the presenter's shared isRefresh and
 * noneMoreData fields. A page shorter than PAGE_SIZE ends paging until the next refresh. Each
 * override calls super first, so the progress handling runs before the listener is told.
 */
package com.xw.changba.bus.presenter;

import android.content.Context;

import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.vehicle.mgr.common.api.ApiException;

import java.util.List;

import rx.Subscriber;

/**
 * 带进度提示的分页加载数据
 */

public class ProgressPagePresenter<T> {

    private final static int PAGE_SIZE = 10;

    private OnPresenterLoadListener<T> onPresenterLoadListener;

    private int pageIndex = 1;

    private boolean isRefresh;

    // 标记已无更多数据
    private boolean noneMoreData = false;

    //上下文
    private Context context;

    /**
     * The context is kept for the presenter's lifetime and handed to every subscriber it creates.
     */
    public ProgressPagePresenter(Context context) {
        this.context = context;
    }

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
            pageIndex = 1;
            noneMoreData = false;
        } else {
            //无更多数据
            if (noneMoreData) {
                onPresenterLoadListener.onCompleted(false);
                return;
            }
            // pageIndex is advanced before the request is sent, whatever the outcome of the
            // request.
            pageIndex++;
        }

        onPresenterLoadListener.onLoad(new PagePresenterSubscriber(context), pageIndex, PAGE_SIZE);
    }

    private class PagePresenterSubscriber extends ProgressSubscriber<T> {

        public PagePresenterSubscriber(Context context) {
            super(context);
        }

        @Override
        public void onCompleted() {
            // super.onCompleted runs first, so the base class finishes its own handling before the
            // listener's onCompleted is called.
            super.onCompleted();
            onPresenterLoadListener.onCompleted(isRefresh);

            if (noneMoreData) {
                onPresenterLoadListener.onNoneMoreData();
            }
        }

        @Override
        protected void onError(ApiException ex) {
            // Listener order on failure: onFailed, then onCompleted, then onNoneMoreData if the
            // end marker is already set.
            super.onError(ex);
            onPresenterLoadListener.onFailed(isRefresh);
            onCompleted();
        }

        @Override
        public void onNext(T dataList) {
            //按照数据不足pageSize，判断没有更多数据
            if (dataList instanceof List) {
                // Example: 4 items (less than 10) set the end marker; 10 items keep paging open.
                // Non-List results never end paging.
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
