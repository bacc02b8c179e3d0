/*
 * Shows a paged list of orders fetched through AppModel, with pull-down refresh and pull-up
 * load-more. onCreate sets up the views first, then builds the PagePresenter and starts the first
 * refresh load. The presenter calls onLoad to fetch a page, onSuccess to fill OrderListAdapter,
 * and onCompleted to stop the refresh or load-more animation. Between onCreate and onDestroy the
 * activity is registered on the event bus, and every UpdateOrderListEvent reloads the list from
 * the first page.
 */
package com.xw.changba.bus.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.Order;
import com.xw.changba.bus.event.UpdateOrderListEvent;
import com.xw.changba.bus.presenter.PagePresenter;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.widget.TwinklingRefreshLayoutLoadingView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class OrderListActivity extends BaseActivity {

    /**
     * Footer view shown while loading more; onCompleted switches it back to the "more data" hint
     * after a refresh, and onNoneMoreData switches it to the "no more data" hint.
     */
    private TwinklingRefreshLayoutLoadingView loadingView;
    private OrderListAdapter orderListAdapter;
    private PagePresenter<List<Order>> presenter;
    private TwinklingRefreshLayout twinklingRefreshLay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_order_list);
        initViews();
        configurePresenter();
        // Until the matching unregister in onDestroy, every UpdateOrderListEvent posted anywhere
        // reloads this list.
        AppModel.model().eventRegister(this);
    }

    @Override
    protected void onDestroy() {
        // Unregister before super.onDestroy so the finishing activity no longer receives reload
        // events.
        AppModel.model().eventUnregister(this);
        super.onDestroy();
    }

    private void initViews() {
        loadingView = new TwinklingRefreshLayoutLoadingView(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.order_recycler_view);//订单列表
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        orderListAdapter = new OrderListAdapter();
        recyclerView.setAdapter(orderListAdapter);
        // Tapping a row opens the details screen for exactly the Order bound to that row.
        orderListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Order order) {
                startActivity(OrderDetailsActivity.actionView(OrderListActivity.this, order));
            }
        });

        twinklingRefreshLay = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        twinklingRefreshLay.setHeaderView(new SinaRefreshView(this));
        // The bottom view is the shared loadingView, so the presenter callbacks can change its
        // hint text later.
        twinklingRefreshLay.setBottomView(loadingView);

        twinklingRefreshLay.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // loadData(true) is handled as a refresh, so onSuccess clears the adapter before
                // adding; loadData(false) appends the next page.
                presenter.loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                presenter.loadData(false);
            }
        });
    }

    private void configurePresenter() {
        presenter = new PagePresenter<>();
        presenter.setOnLoadDataListener(new PagePresenter.OnPresenterLoadListener<List<Order>>() {
            @Override
            public void onSuccess(List<Order> data, boolean isRefresh) {
                // A refresh replaces all rows and decides the empty-state hint; a load-more only
                // appends and never touches the hint.
                if (isRefresh) {
                    orderListAdapter.clear();
                    orderListAdapter.addAll(data);
                    //显示布局
                    if (data == null || data.size() == 0) { //无数据时
                        findViewById(R.id.none_data_hint).setVisibility(View.VISIBLE);
                        // The empty-state button opens the main product screen and finishes this
                        // activity, so Back does not return to an empty list; the listener is set
                        // again on every empty refresh, replacing the old one.
                        findViewById(R.id.btn_go_order).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(MainActivity.actionProductViewFlagActivityClear(OrderListActivity.this));
                                finish();
                            }
                        });
                    } else {
                        findViewById(R.id.none_data_hint).setVisibility(View.GONE);
                    }
                } else {
                    orderListAdapter.addAll(data);
                }
            }

            @Override
            public void onFailed(boolean isRefresh) {
                // On failure the rows already shown stay as they are, and only a toast is shown.
                AppUtil.showToast(OrderListActivity.this, "加载失败，请稍候重试");
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                if (isRefresh) {
                    // A refresh restarts paging, so the footer hint returns to "more data" until
                    // onNoneMoreData says otherwise.
                    loadingView.setHintMoreData();
                    twinklingRefreshLay.finishRefreshing();
                } else {
                    twinklingRefreshLay.finishLoadmore();
                }
            }

            @Override
            public void onNoneMoreData() {
                loadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<List<Order>> subscriber, int pageIndex, int pageSize) {
                // pageIndex and pageSize come from PagePresenter; AppModel delivers the request's
                // result to the subscriber the presenter passed in.
                AppModel.model().orderList(pageIndex, pageSize, subscriber);
            }
        });
        // The first load starts only after the listener is set, because loadData reports through
        // it.
        presenter.loadData(true);
    }

    /**
     * 刷新订单列表界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderListUpdateEvent(UpdateOrderListEvent updateOrderListEvent) {
        // ThreadMode.MAIN runs this on the UI thread, so the adapter changes that follow happen
        // there; the reload starts again from the first page.
        presenter.loadData(true);
    }
}
