/*
 * Shows one ticket that the launching Intent carries, hosting a detail fragment for it, and offers
 * a map icon in the banner that fetches the ticket's route stations and opens navigation.
 * actionView puts the serialized ticket into the Intent, and onCreate reads it back before
 * initViews wires the icon and adds the fragment. The station fetch runs through a progress
 * subscriber. On a non-null result the list is sorted and attached to the map entity before
 * NavigationActivity starts.
 */
package com.xw.changba.bus.ui.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.bean.Ticket;
import com.xw.changba.bus.ui.map.CommonMapEntity;
import com.xw.changba.bus.ui.map.NavigationActivity;
import com.xw.changba.bus.ui.map.RoutedescBean;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.widget.BannerView;

import java.util.Collections;
import java.util.List;

public class TicketDetailActivity extends AppCompatActivity {
    private static final String EXTRA_TICKET = "extra_ticket";
    private Ticket ticket;
    
    public static Intent actionView(Context context, Ticket ticket) {
        return new Intent(context, TicketDetailActivity.class).putExtra(EXTRA_TICKET, ticket);
    }
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_ticket_detail);
        // Read before initViews so that both the fragment and the icon listener can use it. It is
        // null when the Intent has no such extra.
        ticket = (Ticket) getIntent().getSerializableExtra(EXTRA_TICKET);
        initViews();
    }

    private void initViews() {
        BannerView bannerView = (BannerView) findViewById(R.id.banner_view);
        // The listener reads ticket only when the icon is tapped, not when the icon is set.
        bannerView.setRightIcon(getResources().getDrawable(R.mipmap.app_icon_map_nav), new View.OnClickListener() {
            @Override public void onClick(View v) {
                getStationLine(CommonMapEntity.forTicket(ticket), ticket.routeId);
            }
        });
        // Without a ticket no fragment is added, so lay_content stays empty.
        if (ticket != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.lay_content, TicketDetailFragment.newInstance(ticket)).commit();
        }
    }
    
    /**
     * rid picks the route whose stations are fetched, and data is the map entity that receives
     * them before navigation opens.
     */
    private void getStationLine(CommonMapEntity data, String rid) {
        AppModel.model().getStationLine(rid, new ProgressSubscriber<List<RoutedescBean>>(this, getString(R.string
                .network_hint_waiting)) {
            @Override protected void onError(ApiException e) {
                super.onError(e);
                AppUtil.showToast(TicketDetailActivity.this, "获取数据失败");
            }
    
            @Override public void onNext(List<RoutedescBean> dataList) {
                // A null result starts nothing and shows no message.
                if (dataList != null) {
                    // Collections.sort needs RoutedescBean to be Comparable, so stations reach the
                    // map in that ordering rather than in arrival order.
                    Collections.sort(dataList);
                    data.routeDescArry = dataList;
                    startActivity(NavigationActivity.actionForRide(TicketDetailActivity.this, data));
                }
            }
        });
    }
}
