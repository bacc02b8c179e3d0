/*
 * Collects a new demand into one RequestDemand and submits it through AppModel: start and end
 * places, departure and return times in HH:mm, and a travel type. Places come back from
 * SearchLocationActivity through onActivityResult, told apart by REQUEST_START and REQUEST_END.
 * Times and type come from two pickers built once in initViews and reopened on each tap. Each
 * choice writes both the visible text and the matching request field. dataCheck reads only the
 * request fields before submit sends them with the stored user's id.
 */
package com.xw.changba.bus.ui.demand;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelio.pickerview.view.CommonPickerView;
import com.torrelio.pickerview.view.TimePickerView;
import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.api.RequestDemand;
import com.xw.changba.bus.bean.TravelType;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.changba.bus.ui.demand.entity.LocationBean;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.bean.User;
import com.xw.vehicle.mgr.common.prefs.UserInfoPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能描述：新需求
 */
public class NewDemandActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for SearchLocationActivity; onActivityResult uses them to decide which end of
     * the trip the chosen place fills.
     */
    public static final int REQUEST_START = 1;
    public static final int REQUEST_END = 2;
    private TextView tv_endAddress;
    private TextView tv_startAddress;
    private TextView tv_departureTime;
    private TextView tv_backTime;
    private TextView tv_type;

    private TimePickerView pvTime;
    private CommonPickerView<TravelType> travelTypePv;
    private final String TIME_FORMAT = "HH:mm";
    /**
     * A value of 0 selects the departure field; any other value selects the return field.
     */
    private int timeType;
    /**
     * Built up field by field as the user chooses, and the only state that dataCheck and submit
     * look at.
     */
    private RequestDemand requestdemand = new RequestDemand();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_new_demand);
        initViews();
    }

    private void initViews() {
        tv_endAddress = (TextView) findViewById(R.id.tv_endAddress);
        tv_startAddress = (TextView) findViewById(R.id.tv_startAddress);
        tv_departureTime = (TextView) findViewById(R.id.tv_departureTime);
        tv_backTime = (TextView) findViewById(R.id.tv_backTime);
        tv_type = (TextView) findViewById(R.id.tv_type);

        findViewById(R.id.ll_startAddress).setOnClickListener(this);
        findViewById(R.id.ll_endAddress).setOnClickListener(this);
        findViewById(R.id.ll_departureTime).setOnClickListener(this);
        findViewById(R.id.ll_backTime).setOnClickListener(this);
        findViewById(R.id.ll_type).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        pvTime = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The picker is shared, so timeType must be set before show(); onClick does this.
                if (timeType == 0) {
                    // Formats with TIME_FORMAT, so a pick of 7:05 pm is both shown and stored as
                    // "19:05".
                    tv_departureTime.setText(getTime(date, TIME_FORMAT));
                    requestdemand.startTime = getTime(date, TIME_FORMAT);
                } else {
                    tv_backTime.setText(getTime(date, TIME_FORMAT));
                    requestdemand.endTime = getTime(date, TIME_FORMAT);
                }
            }
        });

        travelTypePv = new CommonPickerView<>(this, TravelType.values());
        travelTypePv.setBtnListener(new CommonPickerView.OnPositiveListener<TravelType>() {
            @Override
            public void onPositive(TravelType value) {
                // The label uses the enum's toString, while the request keeps the enum value
                // itself.
                tv_type.setText(value.toString());
                requestdemand.travelType = value;
            }
        }, null);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Nothing is sent unless every required field passes dataCheck.
                if (dataCheck()) submit();
                break;
            case R.id.ll_startAddress:
                startActivityForResult(new Intent(NewDemandActivity.this, SearchLocationActivity.class), REQUEST_START);
                break;
            case R.id.ll_endAddress:
                startActivityForResult(new Intent(NewDemandActivity.this, SearchLocationActivity.class), REQUEST_END);
                break;
            case R.id.ll_departureTime:
                timeType = 0;
                showTimePickerDialog();
                break;
            case R.id.ll_backTime:
                timeType = 1;
                showTimePickerDialog();
                break;
            case R.id.ll_type:
                showTravelTypePickerDialog();
                break;
        }
    }

    private void submit() {
        User userInfo = UserInfoPrefs.getInstance(getApplicationContext()).getUser();
        // With no stored user, submit does nothing and shows no message.
        if (userInfo != null) {
            requestdemand.id = userInfo.userId;
            AppModel.model().commitDemand(requestdemand, new ProgressSubscriber<String>(NewDemandActivity.this, getString(R.string.network_hint_waiting)) {
                @Override
                public void onNext(String s) {
                    AppUtil.showToast(NewDemandActivity.this, "发布需求成功");
                    // The screen closes only on success; on error it stays open with the chosen
                    // values kept.
                    finish();
                }

                @Override
                protected void onError(ApiException ex) {
                    super.onError(ex);
                    AppUtil.showToast(NewDemandActivity.this, "发布需求失败");
                }
            });
        }
    }

    private boolean dataCheck() {
        // Checks run in form order and stop at the first gap, so only one toast appears. For
        // example, if both addresses are missing, only the start is reported.
        if (TextUtils.isEmpty(requestdemand.startAddress)) {
            AppUtil.showToast(this, "请选择出发地点");
            return false;
        } else if (TextUtils.isEmpty(requestdemand.endAddress)) {
            AppUtil.showToast(this, "请选择目的地点");
            return false;
        } else if (TextUtils.isEmpty(requestdemand.startTime)) {
            AppUtil.showToast(this, "请选择出发时间");
            return false;
        } else if (TextUtils.isEmpty(requestdemand.endTime)) {
            AppUtil.showToast(this, "请选择返程时间");
            return false;
        } else if (requestdemand.travelType == null) {
            AppUtil.showToast(this, "请选择出行类型");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the current selection untouched.
        if (resultCode == RESULT_OK && data != null) {
            LocationBean bean = (LocationBean) data.getSerializableExtra(SearchLocationActivity.EXTRA_DATA);
            // Any request code other than REQUEST_START fills the destination fields.
            if (requestCode == REQUEST_START) {
                tv_startAddress.setText(bean.getTitle());
                requestdemand.startAddress = bean.getTitle();
                requestdemand.sLng = bean.getLon();
                requestdemand.sLat = bean.getLat();
            } else {
                tv_endAddress.setText(bean.getTitle());
                requestdemand.endAddress = bean.getTitle();
                requestdemand.eLng = bean.getLon();
                requestdemand.eLat = bean.getLat();
            }
        }
    }

    /**
     * 显示时间选择器
     */
    private void showTimePickerDialog() {
        // Each opening starts the wheels at the current time, not at the previously picked value.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.show();
    }

    /**
     * 显示出行类型选择器
     */
    private void showTravelTypePickerDialog() {
        travelTypePv.setCyclic(false);
        travelTypePv.setCancelable(true);
        travelTypePv.show();
    }

    /**
     * 按指定格式格式化时间
     */
    private String getTime(Date date, String format) {
        // Builds a new formatter on each call, using the default locale.
        return new SimpleDateFormat(format).format(date);
    }
}
