/*
 * Map screen that previews a bus line and, when opened for a demand, lets the user sign up for it.
 * The two factory methods tag the intent with an entry type; initTypeView reads the entity and
 * that type, fills the panel, passes the stations to the base class for the list and route, and
 * wires the submit button only for the demand entry. votedDemand sends the sign-up and then asks
 * the model to refresh the demand list.
 */
package com.xw.changba.bus.ui.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.bean.User;
import com.xw.vehicle.mgr.common.prefs.UserInfoPrefs;
import com.xw.vehicle.mgr.common.util.Units;

public class LinesMapActivity extends CommonMapActivity {

    private String fromType;

    private static final String FROM_TYPE = "from_type";//点击入口类型

    private static final String TYPE_DEMAND = "type_demand";
    private static final String TYPE_ORDER = "type_order";

    /**
     * Demand entry keeps the submit button visible and makes it send a sign-up.
     */
    public static Intent actionForDemand(Context context, CommonMapEntity value) {
        return new Intent(context, LinesMapActivity.class).putExtra(EXTRA_DATA, value).putExtra(FROM_TYPE, TYPE_DEMAND);
    }

    /**
     * Order entry hides the submit button.
     */
    public static Intent actionForOrder(Context context, CommonMapEntity value) {
        return new Intent(context, LinesMapActivity.class).putExtra(EXTRA_DATA, value).putExtra(FROM_TYPE, TYPE_ORDER);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.app_popwindow_lines;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTypeView() {
        banner_view.setTitle("线路预览");
        banner_view.setRightBtn("分享", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.showToast(LinesMapActivity.this, "暂未支持");
            }
        });
        btn_submit.setText("立即报名");

        final CommonMapEntity lineDetailEntity = (CommonMapEntity) getIntent().getSerializableExtra(EXTRA_DATA);
        fromType = getIntent().getStringExtra(FROM_TYPE);
        if (fromType.equals(TYPE_ORDER)) {
            btn_submit.setVisibility(View.GONE);
        }
        if (lineDetailEntity != null) {
            ((TextView) findViewById(R.id.tv_startAddress)).setText(lineDetailEntity.busRoute.startStation);
            ((TextView) findViewById(R.id.tv_endAddress)).setText(lineDetailEntity.busRoute.endStation);
            ((TextView) findViewById(R.id.tv_duraton)).setText("约" + lineDetailEntity.busRoute.elapsedTime + "分钟");
            ((TextView) findViewById(R.id.tv_mileage)).setText("约" + Units.formatMeterToKM(lineDetailEntity.busRoute.routeTotalDistance) + "公里");
            ((TextView) findViewById(R.id.tv_time)).setText(lineDetailEntity.sTime);

            ((TextView) findViewById(R.id.tv_moonPrice)).setText(Units.formatPriceFenToRmb(this, lineDetailEntity.moonPrice));

            // Stations go both to datas for the list and, as latitude-longitude points, to
            // list_latLonPoints for the route; at least two are needed, because initRoute takes a
            // start and an end from this list.
            if (lineDetailEntity.routeDescArry != null && !lineDetailEntity.routeDescArry.isEmpty()) {
                datas.addAll(lineDetailEntity.routeDescArry);
                for (int i = 0; i < lineDetailEntity.routeDescArry.size(); i++) {
                    RoutedescBean routedescBean = lineDetailEntity.routeDescArry.get(i);
                    LatLonPoint stationPoint = new LatLonPoint(routedescBean.mlat, routedescBean.mlng);
                    list_latLonPoints.add(stationPoint);
                }
                initRoute();
            }
            // Runs even with no stations, so the list is empty rather than missing; false leaves
            // the selected row's icon unhighlighted.
            setStationData(datas, false);

            if (fromType.equals(TYPE_DEMAND)) {
                // Replaces this activity as the button's listener, which the base class set but
                // never handles.
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        User user = UserInfoPrefs.getInstance(getApplicationContext()).getUser();
                        // With no stored user the tap does nothing.
                        if (user != null) {
                            votedDemand(user.userId, lineDetailEntity.demandId);
                        }
                    }
                });
            }
        }
    }

    private void votedDemand(String userID, String demandId) {
        // The ProgressSubscriber shows the waiting text while the request runs.
        AppModel.model().votedDemand(userID, demandId, new ProgressSubscriber<String>(this, getString(R.string.network_hint_waiting)) {
            @Override
            public void onNext(String data) {
                AppUtil.showToast(LinesMapActivity.this, "已报名成功");
                AppModel.model().notifyDemandListUpdate();
            }

            @Override
            protected void onError(ApiException ex) {
                // Code 1000 is shown as already signed up and finished with onCompleted; every
                // other error goes to the default handling.
                if (ex.code == 1000) {
                    AppUtil.showToast(LinesMapActivity.this, "您已经报过名了");
                    onCompleted();
                } else {
                    super.onError(ex);
                }
            }
        });
    }
}
