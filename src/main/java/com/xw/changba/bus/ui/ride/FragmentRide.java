/*
 * Shows the user's ride tickets as swipeable pages, with a no-ticket hint when the list is empty.
 * The view is built in onViewCreated, and then onActivityCreated registers with the event bus and
 * loads tickets, so the adapter already exists when results arrive. Each UpdateRideListEvent
 * reloads the list, and onDestroy unregisters. The right-icon listener turns the ticket on the
 * current page into a CommonMapEntity, fetches its route stops by routeId and opens
 * NavigationActivity with them.
 */
package com.xw.changba.bus.ui.ride;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.NoneProgressSubscriber;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.bean.Ticket;
import com.xw.changba.bus.event.UpdateRideListEvent;
import com.xw.changba.bus.ui.map.CommonMapEntity;
import com.xw.changba.bus.ui.map.NavigationActivity;
import com.xw.changba.bus.ui.map.RoutedescBean;
import com.xw.changba.bus.ui.misc.ValueCardActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.widget.BannerView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentRide extends Fragment {
    private BannerView bannerView;
    private ViewGroup lay_no_ticket;
    private TicketFragmentAdapter viewPagerAdapter;
    private ViewPager viewPager;
    /**
     * Set only when the host context implements View.OnClickListener; otherwise it stays null and
     * the order button gets no handler.
     */
    private View.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_ride, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onViewCreated, so the listener is already known when initViews
        // wires btn_go_order.
        if (context instanceof View.OnClickListener) {
            onClickListener = (View.OnClickListener) context;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy; the first load follows it
        // immediately.
        AppModel.model().eventRegister(this);
        getTicketList();
    }

    @Override
    public void onDestroy() {
        AppModel.model().eventUnregister(this);
        super.onDestroy();
    }

    private void getTicketList() {
        AppModel.model().getHomeTicketList(new NoneProgressSubscriber<List<Ticket>>() {
            @Override
            public void onCompleted() {
                // The hint is refreshed on completion rather than in onNext, so it reflects the
                // adapter after the new tickets have been added.
                setNoneTicketHint();
            }

            @Override
            public void onNext(List<Ticket> tickets) {
                // Clearing first makes each reload replace the pages instead of appending
                // duplicates.
                viewPagerAdapter.clear();
                viewPagerAdapter.addAll(tickets);
            }
        });
    }

    private void initViews(View v) {
        bannerView = v.findViewById(R.id.banner_view);
        bannerView.setBackText("储值卡", false);
        bannerView.setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ValueCardActivity.class));
            }
        });
        lay_no_ticket = v.findViewById(R.id.lay_no_ticket);
        if (onClickListener != null) {
            v.findViewById(R.id.btn_go_order).setOnClickListener(onClickListener);
        }
        viewPager = v.findViewById(R.id.view_pager);
        // The child fragment manager is used because the ticket pages are fragments nested inside
        // this fragment.
        viewPagerAdapter = new TicketFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
    }

    private void setNoneTicketHint() {
        // Example: an empty ticket list gives a count of 0, so lay_no_ticket becomes visible.
        if (viewPagerAdapter.getCount() > 0) {
            lay_no_ticket.setVisibility(View.GONE);
            bannerView.setRightIcon(getResources().getDrawable(R.mipmap.app_icon_map_nav), onRightIconClickListener);
        } else {
            lay_no_ticket.setVisibility(View.VISIBLE);
            bannerView.setRightIcon(null, null);
        }
    }

    /**
     * 获取线路
     */
    private void getStationLine(final CommonMapEntity data, String rid) {
        AppModel.model().getStationLine(rid, new ProgressSubscriber<List<RoutedescBean>>(getContext(), getString(R.string.network_hint_waiting)) {
            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                AppUtil.showToast(getContext(), "获取数据失败");
            }

            @Override
            public void onNext(List<RoutedescBean> dataList) {
                // A null list does nothing: there is no navigation and no toast.
                if (dataList != null) {
                    // Sorting relies on the natural order of RoutedescBean, which must therefore
                    // be Comparable; the sorted list is stored in data.routeDescArry before
                    // navigation.
                    Collections.sort(dataList);
                    data.routeDescArry = dataList;
                    startActivity(NavigationActivity.actionForRide(getContext(), data));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRideListEvent(UpdateRideListEvent updateRideListEvent) {
        getTicketList();
    }

    View.OnClickListener onRightIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Needs at least one ticket, because the visible page index is used directly as an
            // index into the adapter's list.
            Ticket ticket = viewPagerAdapter.getTicket(viewPager.getCurrentItem());
            // The route stops are loaded by routeId before navigation.
            getStationLine(CommonMapEntity.forTicket(ticket), ticket.routeId);
        }
    };
}
