/*
 * Map screen that shows a ride's route, plate, ticket type and validity, with a calendar for the
 * product. initTypeView reads the CommonMapEntity from the intent, fills the panel through a
 * null-skipping setData, then, as LinesMapActivity does, passes the stations to the base class to
 * list them and draw the route. Both entry types hide the submit button.
 */
package com.xw.changba.bus.ui.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.xw.changba.bus.R;
import com.xw.changba.bus.widget.kcalendar.KCalendarView;
import com.xw.vehicle.mgr.common.util.TextViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NavigationActivity extends CommonMapActivity {

    private String fromType;
    private static final String FROM_TYPE = "from_type";//点击入口类型
    /**
     * 乘坐历史页面跳转
     **/
    private static final String TYPE_RIDE = "type_ride";
    /**
     * 我的订单页面跳转
     **/
    private static final String TYPE_ORDER = "type_order";

    public static Intent actionForRide(Context context, CommonMapEntity value) {
        return new Intent(context, NavigationActivity.class).putExtra(EXTRA_DATA, value).putExtra(FROM_TYPE, TYPE_RIDE);
    }

    public static Intent actionForOrder(Context context, CommonMapEntity value) {
        return new Intent(context, NavigationActivity.class).putExtra(EXTRA_DATA, value).putExtra(FROM_TYPE, TYPE_ORDER);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.app_popwindow_navigation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTypeView() {
        banner_view.setTitle("地图导航");
        final CommonMapEntity lineDetailEntity = (CommonMapEntity) getIntent().getSerializableExtra(EXTRA_DATA);
        fromType = getIntent().getStringExtra(FROM_TYPE);
        // Hidden for both entry types, so the base class's submit listener is never reached.
        btn_submit.setVisibility(View.GONE);
        if (lineDetailEntity != null) {
            // A null or empty station list leaves the start and end addresses as the layout has them.
            if (lineDetailEntity.routeDescArry != null && !lineDetailEntity.routeDescArry.isEmpty()) {
                setData((TextView) findViewById(R.id.tv_startAddress), lineDetailEntity.routeDescArry.get(0).stationName);
                setData((TextView) findViewById(R.id.tv_endAddress), lineDetailEntity.routeDescArry.get(lineDetailEntity.routeDescArry.size() - 1).stationName);
            }
            setData((TextView) findViewById(R.id.tv_time), lineDetailEntity.sTime);
            setData((TextView) findViewById(R.id.tv_plate), lineDetailEntity.platNo);
            setData((TextView) findViewById(R.id.tv_ticketType), lineDetailEntity.typeName);
            // Drawn only for a positive validDate; dayCount of 0 or less is shown as 1, so
            // dayCount 30 gives a date followed by 30 days, and 0 gives 1 day.
            if (lineDetailEntity.validDate > 0) {
                SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy年MM月dd日");
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(lineDetailEntity.validDate);
                TextViewUtils.setTextOrEmpty((TextView) findViewById(R.id.tv_expire_date), sdfDay.format(cal.getTime()), "   共", ""
                        + (lineDetailEntity.dayCount > 0 ? lineDetailEntity.dayCount : 1), "天");
            }
            setData((TextView) findViewById(R.id.tv_goStation), lineDetailEntity.busRoute.startStation);

            // Same station-to-point flow as the line preview: at least two stations, because
            // initRoute needs a start and an end.
            if (lineDetailEntity.routeDescArry != null && !lineDetailEntity.routeDescArry.isEmpty()) {
                datas.addAll(lineDetailEntity.routeDescArry);
                for (int i = 0; i < lineDetailEntity.routeDescArry.size(); i++) {
                    RoutedescBean routedescBean = lineDetailEntity.routeDescArry.get(i);
                    LatLonPoint stationPoint = new LatLonPoint(routedescBean.mlat, routedescBean.mlng);
                    list_latLonPoints.add(stationPoint);
                }
                initRoute();
            }
            setStationData(datas, false);

            // The calendar is given the entity's productId.
            findViewById(R.id.iv_calendar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new KCalendarView(NavigationActivity.this, v, lineDetailEntity.productId);
                }
            });
        }
    }


    /**
     * Null values leave the text the layout already has, unlike TextViewUtils.setTextOrEmpty,
     * which the validity date uses.
     */
    private void setData(TextView tv, String value) {
        if (value != null) {
            tv.setText(value);
        }
    }
}
