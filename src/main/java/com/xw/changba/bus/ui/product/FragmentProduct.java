/*
 * Shows the list of order lines the user can buy, filled page by page through a Presenter into
 * productAdapter: pull-to-refresh calls loadData(true) and load-more calls loadData(false).
 * Picking a station in StationSearchActivity queries that station's lines and swaps the
 * RecyclerView to searchResultAdapter, turning off refresh and load-more until cancel restores the
 * main list. The isSearchResult flag, set by that swap, tells the shared shift-click listener
 * which adapter to read. A shift tap copies the product and shift into a CommonMapEntity, fetches
 * and sorts the route's stations, then opens TicketMapActivity. Views are bound in onViewCreated,
 * and the presenter is created and makes its first load later, in onActivityCreated.
 */
package com.xw.changba.bus.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.bean.OrderLine;
import com.xw.changba.bus.bean.Station;
import com.xw.changba.bus.prefs.TempSet;
import com.xw.changba.bus.presenter.Presenter;
import com.xw.changba.bus.ui.map.CommonMapEntity;
import com.xw.changba.bus.ui.map.RoutedescBean;
import com.xw.changba.bus.ui.map.TicketMapActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.api.data.PageInfo;
import com.xw.vehicle.mgr.common.widget.TwinklingRefreshLayoutLoadingView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

public class FragmentProduct extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_product, container, false);
    }

    /**
     * Shown instead of the list and the search bar whenever productAdapter has no rows after a
     * load completes (see setNoneProductHint).
     */
    private ViewGroup lay_no_product;
    private ViewGroup lay_search;
    private RecyclerView recyclerView;
    private TextView tv_search;
    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView loadingView;
    /**
     * Banner whose text setTip fills from the first product's downTime; it stays hidden for good
     * once its close button sets the flag in TempSet.
     */
    private ViewGroup lay_tip;
    private TextView tv_cancel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lay_no_product = (ViewGroup) view.findViewById(R.id.lay_no_product);
        lay_search = (ViewGroup) view.findViewById(R.id.lay_search);
        tv_search = (TextView) view.findViewById(R.id.et_search);
        // The hint starts with an image span of the search icon, sized to the field's text size,
        // followed by the hint text.
        tv_search.setHint(getIconText(getActivity(), R.drawable.common_icon_search, (int) tv_search.getTextSize(), "站点搜索"));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.app_shape_space));

        recyclerView.addItemDecoration(itemDecoration);
        // Both adapters share one click listener, but only productAdapter is attached here;
        // searchResultAdapter is attached only while a station search is displayed.
        productAdapter = new ProductListAdapterNew(onOrderProductListenerNew);
        recyclerView.setAdapter(productAdapter);

        lay_refresh = (TwinklingRefreshLayout) view.findViewById(R.id.lay_refresh);
        loadingView = new TwinklingRefreshLayoutLoadingView(getActivity());
        // The footer view's hint is switched between "more" and "no more" by the presenter
        // callbacks below.
        lay_refresh.setBottomView(loadingView);
        lay_refresh.setHeaderView(new SinaRefreshView(getActivity()));
        lay_refresh.setOnRefreshListener(onRefreshListener);

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StationSearchActivity.class);
                // The chosen station comes back in onActivityResult under REQUEST_SEARCH.
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        });


        searchResultAdapter = new ProductListAdapterNew(onOrderProductListenerNew);

        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);


        lay_tip = (ViewGroup) view.findViewById(R.id.lay_tip);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persisted so that onActivityCreated keeps the banner hidden the next time this
                // fragment is created.
                TempSet.getInstance(getActivity()).setOrderTipClose(true);
                lay_tip.setVisibility(View.GONE);
            }
        });
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);


    }

    /**
     * presenter is null until onActivityCreated, so gestures before then are ignored; the boolean
     * is the isRefresh flag that onSuccess uses to choose between replacing and appending rows.
     */
    TwinklingRefreshLayout.OnRefreshListener onRefreshListener = new TwinklingRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            if (presenter != null) {
                presenter.loadData(true);
            }
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            if (presenter != null) {
                presenter.loadData(false);
            }
        }
    };

    private ProductListAdapterNew productAdapter;

    ProductListHolderNew.OnOrderProductClickListener onOrderProductListenerNew = new ProductListHolderNew.OnOrderProductClickListener() {

        @Override
        public void onOrderProductClick(int orderProductIndex, int productIndex, int shiftIndex) {
            OrderLine orderLine;
            // Must match the adapter currently on recyclerView, or the index would pick a row from
            // the other list.
            if (isSearchResult) {
                orderLine = searchResultAdapter.getItem(orderProductIndex);
            } else {
                orderLine = productAdapter.getItem(orderProductIndex);
            }
            OrderLine.Product productDay = orderLine.products.get(productIndex);
            OrderLine.Shift shift = (OrderLine.Shift) productDay.getShifts().get(shiftIndex);
            //处理点击当前班次事件
            CommonMapEntity commonMapEntity = new CommonMapEntity();
            commonMapEntity.moonPrice = productDay.price;
            commonMapEntity.startDate = productDay.startDate;
            commonMapEntity.downTime = productDay.downTime;
            commonMapEntity.sTime = shift.time;
            commonMapEntity.left = shift.left;
            commonMapEntity.busRoute.elapsedTime = orderLine.putime;
            commonMapEntity.busRoute.routeTotalDistance = orderLine.ralen;
            commonMapEntity.productId = productDay.pid;
            commonMapEntity.classId = shift.id;
            commonMapEntity.productName = productDay.productName;
            commonMapEntity.typeName = productDay.typeName;
            // The route id fetches the station list that must be attached before the map screen
            // can open.
            getStationLine(commonMapEntity, orderLine.rid);
        }
    };

    private ProductListAdapterNew searchResultAdapter;

    /**
     * True from displaySearchResultView until cancelDisplaySearch.
     */
    boolean isSearchResult;

    Presenter<OrderLine> presenter;
    /**
     * The presenter calls onLoad with a page index and size and hands the subscriber to AppModel;
     * the other callbacks report the outcome, with isRefresh telling a refresh apart from
     * load-more.
     */
    Presenter.OnPresenterLoadListener<OrderLine> onPresenterLoadListener = new Presenter.OnPresenterLoadListener<OrderLine>() {
        @Override
        public void onSuccess(List<OrderLine> data, boolean isRefresh) {
            // Rows always go to productAdapter, even while search results are shown;
            // cancelDisplaySearch re-notifies it when switching back.
            if (isRefresh) {
                productAdapter.clear();
                productAdapter.addAll(data);
            } else {
                productAdapter.addAll(data);
            }
            productAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(boolean isRefresh) {
            AppUtil.showToast(getActivity(), "加载失败");
            // A failed refresh still resets the footer hint and closes the header, while a failed
            // load-more only closes the footer; the empty state is left as it was.
            if (isRefresh) {
                loadingView.setHintMoreData();
                lay_refresh.finishRefreshing();
            } else {
                lay_refresh.finishLoadmore();
            }
        }

        @Override
        public void onCompleted(boolean isRefresh) {
            if (isRefresh) {
                loadingView.setHintMoreData();
                lay_refresh.finishRefreshing();
            } else {
                lay_refresh.finishLoadmore();
            }
            // The empty state and the tip banner are updated only on completion, after the rows
            // have been added.
            setNoneProductHint();
        }

        @Override
        public void onNoneMoreData() {
            // Only the footer hint changes; the next refresh puts the "more data" hint back
            // through setHintMoreData.
            loadingView.setHintNoneMoreData();
        }

        @Override
        public void onLoad(Subscriber<PageInfo<OrderLine>> subscriber, int pageIndex, int pageSize) {
            AppModel.model().getOrderProductsNew(pageIndex, pageSize, subscriber);
        }
    };

    /**
     * With rows present, the tip text is taken from the first line in the list.
     */
    private void setNoneProductHint() {
        if (productAdapter.getItemCount() > 0) {
            lay_no_product.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            lay_search.setVisibility(View.VISIBLE);
            setTip(productAdapter.getItem(0));
        } else {
            recyclerView.setVisibility(View.GONE);
            lay_search.setVisibility(View.GONE);
            lay_no_product.setVisibility(View.VISIBLE);
        }
    }

    TextView tv_tip;
    /**
     * Pattern of day of month plus hour and minute in the default time zone; the 5th at 08:30
     * formats as "05日08:30".
     */
    SimpleDateFormat tipDateFormat = new SimpleDateFormat("dd日HH:mm");

    private void setTip(OrderLine orderLine) {
        if (orderLine.products != null && orderLine.products.size() > 0) {
            OrderLine.Product product = orderLine.products.get(0);
            // downTime is read as epoch milliseconds; zero or less leaves the banner's existing
            // text unchanged.
            if (product.downTime > 0) {
                String dateStr = tipDateFormat.format(new Date(product.downTime));
                tv_tip.setText(getString(R.string.order_tip, dateStr));
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onViewCreated, after the views exist; loadData(true) starts
        // the first load as a refresh.
        presenter = new Presenter<>();
        presenter.setLoadDataListener(onPresenterLoadListener);
        presenter.loadData(true);

        TempSet tempSet = TempSet.getInstance(getActivity());
        lay_tip.setVisibility(tempSet.isOrderTipClosed() ? View.GONE : View.VISIBLE);

    }

    /**
     * The leading "*" is a placeholder at index 0: the span covers [0,1), so only that character
     * is drawn as the drawable, bounded to tvSize by tvSize pixels (a 42px text size gives a 42x42
     * icon).
     */
    private CharSequence getIconText(Context context, int resId, int tvSize, CharSequence content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("*" + content);
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, tvSize, tvSize);
        ImageSpan span = new ImageSpan(drawable);
        ssb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;

    }

    /**
     * Request code that marks results coming from StationSearchActivity.
     */
    private static final int REQUEST_SEARCH = 1000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SEARCH:
                // A cancelled search or a result without data is ignored; otherwise the extra
                // under KEY_RESULT is cast to Station.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Station result = (Station) data.getSerializableExtra(StationSearchActivity.KEY_RESULT);
                    queryProductsByStation(result);
                }
                break;
        }
    }

    private void queryProductsByStation(final Station station) {
        // Results replace the previous search; an empty or null result only shows a toast and
        // keeps the current view and its rows.
        AppModel.model().queryProductsNew(station.id, new ProgressSubscriber<List<OrderLine>>(getActivity()) {
            @Override
            public void onNext(List<OrderLine> orderLines) {

                if (orderLines != null && orderLines.size() > 0) {
                    searchResultAdapter.clear();
                    searchResultAdapter.addAll(orderLines);
                    displaySearchResultView(station);
                } else {
                    AppUtil.showToast(getActivity(), "没有可以订购的产品");
                }
            }
        });
    }

    /**
     * The flag is set together with the adapter swap so that later clicks index the search rows;
     * refresh and load-more are turned off because they would page the main list, not the search.
     */
    private void displaySearchResultView(Station station) {
        isSearchResult = true;
        recyclerView.setAdapter(searchResultAdapter);
        searchResultAdapter.notifyDataSetChanged();

        tv_cancel.setVisibility(View.VISIBLE);
        tv_search.setText(station.name);

        lay_refresh.setEnableRefresh(false);
        lay_refresh.setEnableLoadmore(false);
    }

    /**
     * Reverses displaySearchResultView and re-notifies productAdapter so rows that loaded during
     * the search are drawn.
     */
    private void cancelDisplaySearch() {
        isSearchResult = false;
        recyclerView.setAdapter(productAdapter);
        productAdapter.notifyDataSetChanged();

        tv_cancel.setVisibility(View.GONE);
        tv_search.setText("");
        lay_refresh.setEnableRefresh(true);
        lay_refresh.setEnableLoadmore(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                cancelDisplaySearch();
                break;
        }

    }

    /**
     * Each route item is sorted in place by its own ordering before it is stored on the entity; a
     * null list does nothing and shows no message, and errors show a toast after the base
     * subscriber's handling.
     */
    private void getStationLine(CommonMapEntity data, String rid) {
        AppModel.model().getStationLine(rid, new ProgressSubscriber<List<RoutedescBean>>(getContext(), getString(R.string.network_hint_waiting)) {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                AppUtil.showToast(getContext(), "获取数据失败");
            }

            @Override
            public void onNext(List<RoutedescBean> dataList) {
                if (dataList != null) {
                    Collections.sort(dataList);
                    data.routeDescArry = dataList;
                    startActivity(TicketMapActivity.actionView(getContext(), data));
                }
            }
        });
    }

}
