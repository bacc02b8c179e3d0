/*
 * Ticket-booking screen built on CommonMapActivity. initTypeView reads the CommonMapEntity passed
 * through actionView and fills the trip fields. It also feeds the route's stations into the
 * inherited station list and map points, and installs a listener that records the chosen boarding
 * station. That choice lives in the entity's goStation, which the submit click checks before
 * requestCreateOrder builds and sends the order. On success the order confirmation screen opens
 * with the returned order id.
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
import com.xw.changba.bus.api.RequestCreateOrder;
import com.xw.changba.bus.api.ResponseCreateOrder;
import com.xw.changba.bus.ui.product.ProductOrderConfirmActivity;
import com.xw.changba.bus.widget.kcalendar.KCalendarView;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.api.ServerResultError;
import com.xw.vehicle.mgr.common.util.Units;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TicketMapActivity extends CommonMapActivity {

    /**
     * Entity taken from the Intent. Its goStation field is the selected boarding station, shared
     * by the select listener, onClick and requestCreateOrder.
     */
    CommonMapEntity lineDetailEntity;

    /**
     * Layout the base class inflates for this screen.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.app_popwindow_ticket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTypeView() {
        banner_view.setTitle("订票");
        btn_submit.setText("立即订购");
        // Stays null when no EXTRA_DATA extra was passed; then nothing below runs, and the
        // submit click would fail on the null entity.
        lineDetailEntity = (CommonMapEntity) getIntent().getSerializableExtra(EXTRA_DATA);

        if (lineDetailEntity != null){
            // A null or empty station list leaves the start and end addresses as the layout has them.
            if (lineDetailEntity.routeDescArry != null && !lineDetailEntity.routeDescArry.isEmpty()){
                setData((TextView) findViewById(R.id.tv_startAddress),lineDetailEntity.routeDescArry.get(0).stationName);
                setData((TextView) findViewById(R.id.tv_endAddress),lineDetailEntity.routeDescArry.get(lineDetailEntity.routeDescArry.size()-1).stationName);
            }
            setData((TextView) findViewById(R.id.tv_duraton),"约" + lineDetailEntity.busRoute.elapsedTime + "分钟");
            // Distance is converted from meters with Units.formatMeterToKM, and the price from fen
            // with formatPriceFenToRmb.
            setData((TextView) findViewById(R.id.tv_mileage),"约" + Units.formatMeterToKM(lineDetailEntity.busRoute.routeTotalDistance) + "公里");
            setData((TextView) findViewById(R.id.tv_time),lineDetailEntity.sTime);
            setData((TextView) findViewById(R.id.tv_moonPrice),Units.formatPriceFenToRmb(this,lineDetailEntity.moonPrice).toString());
            setData((TextView) findViewById(R.id.tv_seat),"余" + lineDetailEntity.left + "座");
            // startDate and downTime are treated as epoch milliseconds and formatted in the
            // device's default time zone; the end date also shows hours and minutes.
            setData((TextView) findViewById(R.id.tv_start_date),new SimpleDateFormat("MM月dd日").format(new Date(lineDetailEntity.startDate)));
            setData((TextView) findViewById(R.id.tv_end_date),new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(lineDetailEntity.downTime)));
            setData((TextView) findViewById(R.id.tv_ticketType),lineDetailEntity.typeName);

            // goStation defaults to the first station, so submitting without touching the list
            // boards there. Station i's mlat and mlng become point i, so list_latLonPoints stays
            // aligned with datas. initRoute runs only when at least one station exists.
            if (lineDetailEntity.routeDescArry != null && !lineDetailEntity.routeDescArry.isEmpty()){
                lineDetailEntity.goStation = lineDetailEntity.routeDescArry.get(0);
                datas.addAll(lineDetailEntity.routeDescArry);
                for (int i = 0; i < lineDetailEntity.routeDescArry.size(); i++) {
                    RoutedescBean routedescBean = lineDetailEntity.routeDescArry.get(i);
                    LatLonPoint stationPoint = new LatLonPoint(routedescBean.mlat, routedescBean.mlng);

                    list_latLonPoints.add(stationPoint);
                }
                initRoute();
            }
            setStationData(datas,true);
            mAdapter.setOnStationSelectListener(new StationAdapter.OnStationSelectListener() {
                @Override
                public void onSelect(int position, RoutedescBean routedescBean) {
                    // Choosing the last station clears goStation, so the terminus cannot be a
                    // boarding stop. With 5 stations, position 4 sets null, and submit then shows
                    // the choose-a-station toast.
                    if (position == lineDetailEntity.routeDescArry.size()-1){
                        lineDetailEntity.goStation = null;
                    }else {
                        lineDetailEntity.goStation  = routedescBean;
                    }

                }
            });


            findViewById(R.id.iv_calendar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the calendar popup anchored to the tapped icon, for this entity's
                    // product.
                    new KCalendarView(TicketMapActivity.this,view,lineDetailEntity.productId);
                }
            });
        }
    }

    public static Intent actionView(Context context, CommonMapEntity bean) {
        return new Intent(context, TicketMapActivity.class).putExtra(EXTRA_DATA, bean);
    }

    /**
     * A null value leaves whatever text the view already has.
     */
    private void setData(TextView tv,String value){
        if (value != null){
            tv.setText(value);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit:
                // Blocks the order until a boarding station is chosen; requestCreateOrder reads
                // goStation without a check.
                if (lineDetailEntity.goStation == null){
                    AppUtil.showToast(this,"请选择站点");
                    return;
                }
                requestCreateOrder();
                break;
            default:
                super.onClick(view);
                break;

        }
    }

    /**
     * Builds the order from the entity with orderType 0. classId is sent twice: as classIndex and
     * as its string form in ClassId. The boarding station's id and name come from goStation.
     */
    private void requestCreateOrder(){

        RequestCreateOrder requestCreateOrder = new RequestCreateOrder();
        requestCreateOrder.orderType = 0;
        requestCreateOrder.productId = lineDetailEntity.productId;
        requestCreateOrder.productName = lineDetailEntity.productName;
        requestCreateOrder.classIndex = lineDetailEntity.classId;
        requestCreateOrder.ClassId =  lineDetailEntity.classId + "";
        requestCreateOrder.stationId = lineDetailEntity.goStation.id;
        requestCreateOrder.stationName = lineDetailEntity.goStation.stationName;

        AppModel.model().createOrder(requestCreateOrder, new ProgressSubscriber<ResponseCreateOrder>(this){
            @Override
            public void onNext(ResponseCreateOrder bean) {
                AppUtil.showToast(TicketMapActivity.this,"订购成功");
                startActivity(ProductOrderConfirmActivity.actionView(TicketMapActivity.this,bean.orderId));

            }
            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                AppUtil.showToast(TicketMapActivity.this,"订购失败");
                // For a server-result error with code 1000, a second toast saying the order cannot
                // be repeated follows the generic failure toast.
                if (ex.getCause() instanceof ServerResultError){
                    if (ex.code == 1000){
                        AppUtil.showToast(TicketMapActivity.this,"不可重复订购");
                    }
                }
            }
        });

    }

}
