/*
 * Shows the user's orders as a paged, pull-to-refresh list, and each entry opens its evaluation
 * screen. initViews wires the RecyclerView, the adapter and the TwinklingRefreshLayout, whose
 * refresh and load-more gestures call the presenter with true or false. configurePresenter
 * installs the listener that fetches pages through AppModel and feeds them to the adapter, then
 * starts the first load. initViews must run first, because the presenter callbacks use the
 * adapter, footer and refresh layout it creates.
 */
package com.xw.changba.bus.ui.personal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.Order;
import com.xw.changba.bus.presenter.PagePresenter;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.order.DividerItemDecoration;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.widget.TwinklingRefreshLayoutLoadingView;

import java.util.List;

import rx.Subscriber;

/**
 * 评价历史列表
 */

public class EvaluationListActivity extends BaseActivity {

    /**
     * Its bottom view is loadingView, and each gesture's spinner stops only when onCompleted calls
     * finishRefreshing or finishLoadmore.
     */
    private TwinklingRefreshLayout evaluation_refresh_trl;          //刷新控件
    /**
     * Footer used during load-more; the presenter callbacks switch its hint between "more data"
     * and "no more data".
     */
    private TwinklingRefreshLayoutLoadingView loadingView;
    private EvaluationListAdapter evaluationListAdapter;
    /**
     * The refresh listener uses this field, which is set before any gesture can arrive because
     * onCreate runs both setup methods.
     */
    private PagePresenter<List<Order>> presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_list_activity);
        initViews();
        configurePresenter();

    }

    private void initViews() {
        loadingView = new TwinklingRefreshLayoutLoadingView(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.evaluation_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        evaluationListAdapter = new EvaluationListAdapter();
        recyclerView.setAdapter(evaluationListAdapter);
        // A tap on a row's detail view, wired in OrderHolder, opens EvaluationActivity for that
        // row's order.
        evaluationListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, Order order) {
                startActivity(EvaluationActivity.actionView(EvaluationListActivity.this,order));
            }
        });

        evaluation_refresh_trl = (TwinklingRefreshLayout) findViewById(R.id.evaluation_refresh_trl);
        evaluation_refresh_trl.setHeaderView(new SinaRefreshView(this));
        evaluation_refresh_trl.setBottomView(loadingView);
        evaluation_refresh_trl.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // true asks for a fresh first page, which onSuccess treats as a replacement of the
                // whole list.
                presenter.loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // false asks for the next page, which onSuccess appends.
                presenter.loadData(false);
            }
        });
    }

    private void configurePresenter() {
        presenter = new PagePresenter<>();
        presenter.setOnLoadDataListener(new PagePresenter.OnPresenterLoadListener<List<Order>>() {
            @Override
            public void onSuccess(List<Order> data, boolean isRefresh) {
                // A refresh replaces the list and decides whether the empty hint shows; a
                // load-more only appends, so the hint stays as it was.
                if ( isRefresh ) {
                    evaluationListAdapter.clear();
                    if (data != null) {
                        evaluationListAdapter.addAll(data);
                    }

                    // A null or empty first page shows the hint and a button back to the main
                    // screen, for example for a user with zero orders.
                    if ( data != null && data.size() != 0 ) {
                        findViewById(R.id.none_data_hint).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.none_data_hint).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_go_order).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(MainActivity.actionProductViewFlagActivityClear(EvaluationListActivity.this));
                                finish();
                            }
                        });
                    }

                } else if (data != null) {
                    evaluationListAdapter.addAll(data);
                }
            }

            @Override
            public void onFailed(boolean isRefresh) {
                AppUtil.showToast(EvaluationListActivity.this, "加载失败，请稍候重试");
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                // A refresh restarts paging, so the footer goes back to "more data", undoing any
                // earlier onNoneMoreData.
                if ( isRefresh ) {
                    loadingView.setHintMoreData();
                    evaluation_refresh_trl.finishRefreshing();
                } else
                    evaluation_refresh_trl.finishLoadmore();
            }

            @Override
            public void onNoneMoreData() {
                loadingView.setHintNoneMoreData();
            }

            // The presenter picks the page index and size, and AppModel.orderList delivers the
            // page to the subscriber the presenter passes in.
            @Override
            public void onLoad(Subscriber<List<Order>> subscriber, int index, int size) {
                AppModel.model().orderList( index, size, subscriber );
            }
        });
        // The first load runs as a refresh, so the list and the empty hint are set up as they are
        // for a pull-down.
        presenter.loadData(true);
    }



}
