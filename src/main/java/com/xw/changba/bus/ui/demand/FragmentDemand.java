/*
 * Shows the paged list of demands with pull-to-refresh and load-more, and lets the user open a
 * demand's route on a map or sign up for it. A PagePresenter drives the paging: its onLoad asks
 * AppModel for a page. Its callbacks either replace the shared demandArrayList on refresh or
 * append to it on load-more, then update the adapter and the refresh layout. The fragment
 * registers with the event bus in onViewCreated and unregisters in onDestroyView. An
 * UpdateDemandListEvent arriving in between reloads from the first page.
 */
package com.xw.changba.bus.ui.demand;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.bean.BusRoute;
import com.xw.changba.bus.event.UpdateDemandListEvent;
import com.xw.changba.bus.presenter.PagePresenter;
import com.xw.changba.bus.ui.demand.entity.Demand;
import com.xw.changba.bus.ui.map.CommonMapEntity;
import com.xw.changba.bus.ui.map.LinesMapActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.bean.User;
import com.xw.vehicle.mgr.common.prefs.UserInfoPrefs;
import com.xw.vehicle.mgr.common.widget.BannerView;
import com.xw.vehicle.mgr.common.widget.TwinklingRefreshLayoutLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class FragmentDemand extends Fragment{

    private TwinklingRefreshLayout twinklingRefreshLay;
    private TwinklingRefreshLayoutLoadingView loadingView;
    private TextView noneDataHintView;
    private DemandAdapter demandAdapter;
    /**
     * The adapter holds this same instance, so every change here is followed by
     * notifyDataSetChanged and no copy is ever passed.
     */
    private List<Demand> demandArrayList = new ArrayList<>();
    private PagePresenter<List<Demand>> presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_demand, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppModel.model().eventRegister(this);

        // initViews must run before any load, because the presenter callbacks touch the adapter,
        // the empty hint and the refresh layout that it creates.
        initViews(view);
        configurePresenter();
        presenter.loadData(true);
    }

    @Override
    public void onDestroyView() {
        AppModel.model().eventUnregister(this);
        super.onDestroyView();
    }

    private void configurePresenter() {
        presenter = new PagePresenter<>();
        presenter.setOnLoadDataListener(new PagePresenter.OnPresenterLoadListener<List<Demand>>() {
            @Override
            public void onSuccess(List<Demand> data, boolean isRefresh) {
                // A refresh replaces the whole list and updates the empty hint. Load-more only
                // appends, so the hint stays as the last refresh left it.
                if (isRefresh){
                    demandArrayList.clear();
                    demandArrayList.addAll(data);
                    demandAdapter.notifyDataSetChanged();
                    if (demandArrayList.size() == 0) { noneDataHintView.setVisibility(View.VISIBLE); } else { noneDataHintView.setVisibility(View.GONE); }
                } else {
                    demandArrayList.addAll(data);
                    demandAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(boolean isRefresh) {
                AppUtil.showToast(getActivity(), "加载失败，请稍候重试");
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                // Ends whichever gesture started the load. A refresh also resets the footer hint,
                // so load-more is offered again after an earlier no-more-data state.
                if (isRefresh){
                    loadingView.setHintMoreData();
                    twinklingRefreshLay.finishRefreshing();
                }else {
                    twinklingRefreshLay.finishLoadmore();
                }
            }

            @Override
            public void onNoneMoreData() {
                loadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<List<Demand>> subscriber, int pageIndex, int pageSize) {
                AppModel.model().getDemandList(pageIndex, pageSize, subscriber);
            }
        });
        presenter.loadData(true);
    }

    private void initViews(View topView) {
        BannerView bannerView = (BannerView) topView.findViewById(R.id.banner_view);
        bannerView.setRightBtn("发起新需求", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), NewDemandActivity.class));
            }
        });

        ListView lv_data = (ListView) topView.findViewById(R.id.lv_data);
        demandAdapter = new DemandAdapter(getContext(), demandArrayList);
        lv_data.setAdapter(demandAdapter);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked demand comes from the adapter, and its route is fetched before the
                // map opens.
                Demand demand = (Demand) adapterView.getItemAtPosition(i);
                getLineByRid(demand);
            }
        });

        // 无数据提示
        noneDataHintView = (TextView) topView.findViewById(R.id.tv_empty);

        twinklingRefreshLay = (TwinklingRefreshLayout) topView.findViewById(R.id.lay_refresh);
        loadingView = new TwinklingRefreshLayoutLoadingView(getActivity());
        twinklingRefreshLay.setHeaderView(new SinaRefreshView(getActivity()));
        twinklingRefreshLay.setBottomView(loadingView);
        twinklingRefreshLay.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                presenter.loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                presenter.loadData(false);
            }
        });

        demandAdapter.setOnVoteListener(new DemandAdapter.VoteListener() {
            @Override
            public void onVote(String demandId) {
                // Voting needs a stored user; with none, the tap is ignored without feedback.
                User userInfo = UserInfoPrefs.getInstance(getContext().getApplicationContext()).getUser();
                if (userInfo != null) {
                    votedDemand(userInfo.userId, demandId);
                }
            }
        });
    }

    /**
     * Fetches the bus route for the demand's rid, then opens LinesMapActivity with a
     * CommonMapEntity that combines the route with the demand's stations, time, price and id. A
     * null route opens nothing.
     */
    private void getLineByRid(final Demand demand) {
        AppModel.model().getLineByRid(demand.rid, new ProgressSubscriber<BusRoute>(getContext(), getString(R.string.network_hint_waiting)) {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                AppUtil.showToast(getContext(), "获取数据失败");
            }

            @Override
            public void onNext(BusRoute data) {
                if (data != null) {
                    CommonMapEntity commonMapEntity = new CommonMapEntity();
                    commonMapEntity.routeDescArry = demand.routeDescArry;
                    commonMapEntity.sTime = demand.sTime;
                    commonMapEntity.moonPrice = demand.moonPrice;
                    commonMapEntity.busRoute = data;
                    commonMapEntity.demandId = demand.id;
                    startActivity(LinesMapActivity.actionForDemand(getContext(), commonMapEntity));
                }
            }
        });
    }

    // 需求报名
    private void votedDemand(String userID, String demandId) {
        AppModel.model().votedDemand(userID, demandId, new ProgressSubscriber<String>(getContext(), getString(R.string.network_hint_waiting)) {
            @Override
            public void onNext(String data) {
                AppUtil.showToast(getContext(), "已报名成功");
                // After a successful signup, AppModel is asked to announce a list update, so the
                // shown vote counts can be reloaded.
                AppModel.model().notifyDemandListUpdate();
            }

            @Override
            protected void onError(ApiException ex) {
                // Code 1000 is the already-signed-up case: it shows its own toast and calls
                // onCompleted in place of the base error handling.
                if (ex.code == 1000) {
                    AppUtil.showToast(getContext(), "您已经报过名了");
                    onCompleted();
                } else {
                    super.onError(ex);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDemandListEvent(UpdateDemandListEvent updateDemandListEvent) {
        presenter.loadData(true);
    }
}
