/*
 * Lists the user's tickets in a pull-to-refresh list, loading them page by page. Tapping a ticket
 * opens its detail, and when there are none an empty-state hint appears with a button to the main
 * screen. PagePresenter drives paging: its listener fetches a page through AppModel in onLoad,
 * then reports back with an isRefresh flag, where a refresh replaces the adapter contents and a
 * load-more appends. Pull-down and pull-up gestures call loadData(true) and loadData(false).
 * initViews must run before initDatas, because the load callbacks use the adapter, refresh layout
 * and footer view that initViews creates.
 */
package com.xw.changba.bus.ui.ticket;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.Ticket;
import com.xw.changba.bus.presenter.PagePresenter;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.widget.TwinklingRefreshLayoutLoadingView;

import java.util.List;

import rx.Subscriber;

public class TicketListActivity extends BaseActivity {
    private TwinklingRefreshLayout lay_refresh;
    private RecyclerView recyclerView;
    private TicketListAdapter ticketAdapter;
    private TwinklingRefreshLayoutLoadingView loadingView;
    
    /**
     * Stays null until initDatas runs, which is why the gesture handlers check it.
     */
    PagePresenter<List<Ticket>> pagePresenter;
    PagePresenter.OnPresenterLoadListener<List<Ticket>> onPresenterLoadListener = new PagePresenter
            .OnPresenterLoadListener<List<Ticket>>() {
        // On refresh the list is cleared first, so it holds only the freshly loaded page. On
        // load-more the page is appended after the existing tickets.
        @Override public void onSuccess(List<Ticket> data, boolean isRefresh) {
            if (isRefresh) {
                ticketAdapter.clear();
                ticketAdapter.addAll(data);
            } else {
                ticketAdapter.addAll(data);
            }
        }
        
        // Each branch ends the matching gesture so its spinner stops. A failed refresh also puts
        // the footer back to its "more data" hint.
        @Override public void onFailed(boolean isRefresh) {
            AppUtil.showToast(TicketListActivity.this, "加载失败");
            if (isRefresh) {
                loadingView.setHintMoreData();
                lay_refresh.finishRefreshing();
            } else {
                lay_refresh.finishLoadmore();
            }
        }
    
        // The empty-state check runs only here, after the page has been applied, so it sees the
        // adapter's final count.
        @Override public void onCompleted(boolean isRefresh) {
            if (isRefresh) {
                loadingView.setHintMoreData();
                lay_refresh.finishRefreshing();
            } else {
                lay_refresh.finishLoadmore();
            }
            setNoTicketView();
        }
    
        // Switches the footer to its "no more data" hint. Refresh completion switches it back.
        @Override public void onNoneMoreData() {
            loadingView.setHintNoneMoreData();
        }
    
        // The presenter supplies the page index, the page size and the subscriber. Results come
        // back through that subscriber to the callbacks above.
        @Override public void onLoad(Subscriber<List<Ticket>> subscriber, int pageIndex, int pageSize) {
            AppModel.model().getTicketList(pageIndex, pageSize, subscriber);
        }
    };
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_ticket);
        initViews();
        initDatas();
    }
    
    private void initDatas() {
        pagePresenter = new PagePresenter<>();
        pagePresenter.setOnLoadDataListener(onPresenterLoadListener);
        // The first load counts as a refresh, so onSuccess takes the clear-then-add path.
        pagePresenter.loadData(true);
    }
    
    private TicketViewHolder.OnItemClickListener onItemClickListener = new TicketViewHolder
            .OnItemClickListener() {
        @Override public void onItemClick(View view, int position) {
            // A tap while a layout change is pending gives NO_POSITION, which indexes no ticket.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // position comes from the holder's getAdapterPosition at tap time.
            Ticket ticket = ticketAdapter.getItem(position);
            startActivity(TicketDetailActivity.actionView(TicketListActivity.this, ticket));
        }
    };
    
    private void setNoTicketView() {
        // With no tickets the hint is shown, and its button opens MainActivity and finishes this
        // screen, so Back does not return to the empty list.
        if (ticketAdapter.getItemCount() == 0) {
            findViewById(R.id.ticket_list_none_data_hint).setVisibility(View.VISIBLE);
            // The listener is set again each time the list is found empty. The new one replaces
            // the old one.
            findViewById(R.id.btn_go_order).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    startActivity(MainActivity.actionProductViewFlagActivityClear(TicketListActivity.this));
                    finish();
                }
            });
        } else {
            findViewById(R.id.ticket_list_none_data_hint).setVisibility(View.GONE);
        }
    }
    
    private void initViews() {
        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        loadingView = new TwinklingRefreshLayoutLoadingView(this);
        lay_refresh.setBottomView(loadingView);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        lay_refresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Gestures are ignored while the presenter is null.
                if (pagePresenter != null)
                    pagePresenter.loadData(false);
            }
            
            @Override public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (pagePresenter != null)
                    pagePresenter.loadData(true);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                                                                    false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter passes this listener to every view holder it creates.
        ticketAdapter = new TicketListAdapter(onItemClickListener);
        recyclerView.setAdapter(ticketAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                                                                         DividerItemDecoration.VERTICAL);
        // The divider drawable sets the spacing between ticket rows.
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.app_shape_space));
        recyclerView.addItemDecoration(itemDecoration);
    }
}
