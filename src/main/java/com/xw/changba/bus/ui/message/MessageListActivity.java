/*
 * Paged message list for the saved user. onCreate registers with the app's event bus, loads the
 * user and sets up the RecyclerView and the pull-to-refresh layout. It then configures a
 * PagePresenter keyed by the user's mobile number, which loads the first page immediately. The
 * presenter calls onLoad to fetch a page through AppModel, then onSuccess, onFailed, onCompleted
 * and onNoneMoreData drive the adapter, the empty hint and the refresh indicators. An
 * UpdateMessageListEvent reloads from the first page.
 */
package com.xw.changba.bus.ui.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.event.UpdateMessageListEvent;
import com.xw.changba.bus.presenter.PagePresenter;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.changba.bus.ui.message.entity.Message;
import com.xw.changba.bus.ui.order.DividerItemDecoration;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.bean.User;
import com.xw.vehicle.mgr.common.prefs.UserInfoPrefs;
import com.xw.vehicle.mgr.common.widget.TwinklingRefreshLayoutLoadingView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity {
    private RecyclerView recyclerView;

    private TwinklingRefreshLayoutLoadingView loadingView;

    private MessageAdapter mAdapter;

    private TwinklingRefreshLayout twinklingRefreshLay;

    /**
     * Created only by configurePresenter; every path that triggers loading checks it for null.
     */
    private PagePresenter<List<Message>> presenter;
    //用户信息
    private User userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_message);
        AppModel.model().eventRegister(this);
        userInfo = UserInfoPrefs.getInstance(this.getApplicationContext()).getUser();
        initViews();
        // Without a saved user no presenter is created; pull-to-refresh and load-more then only
        // end their gesture, and update events are ignored.
        if (userInfo!=null){
            configurePresenter(userInfo.mobile);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the event bus stops delivering update events to
        // this activity.
        AppModel.model().eventUnregister(this);
        super.onDestroy();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        loadingView = new TwinklingRefreshLayoutLoadingView(this);
        mAdapter = new MessageAdapter();
        recyclerView.setAdapter(mAdapter);
        // Tapping a row opens the detail screen for that message.
        mAdapter.setOnItemClickListener(new MessageAdapter.OnMsgItemClickListener() {
            @Override
            public void onItemClick(View view, Message msg) {
                startActivity(MessageDetailActivity.actionView(MessageListActivity.this, msg));
            }
        });
        twinklingRefreshLay = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        twinklingRefreshLay.setHeaderView(new SinaRefreshView(this));
        twinklingRefreshLay.setBottomView(loadingView);
        // Pulling down reloads from the first page with loadData(true); pulling up appends the
        // next page with loadData(false).
        twinklingRefreshLay.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (presenter != null) {
                    presenter.loadData(true);
                } else {
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (presenter != null) {
                    presenter.loadData(false);
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * mobile is final so the anonymous listener's onLoad can use it. The listener must be set
     * before loadData(true), because that call starts the first request.
     */
    private void configurePresenter(final String mobile) {
        presenter = new PagePresenter<>();
        presenter.setOnLoadDataListener(new PagePresenter.OnPresenterLoadListener<List<Message>>() {
            @Override
            public void onSuccess(List<Message> data, boolean isRefresh) {
                // A refresh replaces the list by clearing and then adding, and shows the empty
                // hint when the page is null or empty. Load-more only appends and leaves the hint
                // as it was.
                if (isRefresh) {
                    mAdapter.clear();
                    mAdapter.addAll(data);
                    if (data == null || data.size() == 0) {
                        findViewById(R.id.none_data_hint).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.none_data_hint).setVisibility(View.GONE);
                    }
                } else {
                    mAdapter.addAll(data);
                }

            }

            @Override
            public void onFailed(boolean isRefresh) {
                AppUtil.showToast(MessageListActivity.this, "加载失败，请稍候重试");
            }

            // After a refresh the footer goes back to the more-data hint, undoing an earlier
            // onNoneMoreData, before the gesture is ended.
            @Override
            public void onCompleted(boolean isRefresh) {
                if (isRefresh) {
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

            // pageIndex and pageSize come from the presenter, and results go to the presenter's
            // own subscriber.
            @Override
            public void onLoad(Subscriber<List<Message>> subscriber, int pageIndex, int pageSize) {
                AppModel.model().getMessageList(pageIndex, pageSize, mobile, subscriber);
            }
        });
        presenter.loadData(true);
    }

    /**
     * 消息更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMessageListEvent(UpdateMessageListEvent updateMessageListEvent) {
        if (presenter != null) {
            presenter.loadData(true);
        }
    }

}
