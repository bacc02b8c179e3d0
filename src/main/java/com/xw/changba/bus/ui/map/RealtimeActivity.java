/*
 * Shows realtime entries for one station in a swipeable pager. The caller builds the Intent with
 * actionView, which carries the station id and name. onCreate reads them, binds the views and asks
 * AppModel for the list through a progress subscriber. When the list arrives, the first entry
 * fills the header fields, a page listener refreshes them on every page change, and MyAdapter
 * supplies the pages. An empty list shows the empty placeholder instead.
 */
package com.xw.changba.bus.ui.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.bean.RealTime;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.util.TextViewUtils;

import java.util.List;

public class RealtimeActivity extends BaseActivity {

    /**
     * Extra keys shared by actionView and onCreate; if they ever differed, both extras would read
     * back as null.
     */
    private static String EXTRA_DATA_ID = "extra_data_id";
    private static String EXTRA_DATA_NAME = "extra_data_name";

    private ViewPager vp;


    private String stationId;
    private String stationName;
    private List<RealTime> dataList;

    private TextView tv_station,tv_num,tv_desc,tv_address;
    private LinearLayout ll_empty;

    /**
     * Builds the launch Intent; a null stationId makes getStationImg skip the request, leaving the
     * screen as the layout draws it.
     */
    public static Intent actionView(Context context, String stationId,String stationName) {
        return new Intent(context, RealtimeActivity.class).
                putExtra(EXTRA_DATA_ID,stationId)
                .putExtra(EXTRA_DATA_NAME,stationName);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_realtime);
        stationId = getIntent().getStringExtra(EXTRA_DATA_ID);
        stationName = getIntent().getStringExtra(EXTRA_DATA_NAME);
        initViews();
        // initViews must run first, because the request callback writes straight into the bound
        // views.
        getStationImg();
    }

    private void initViews(){
        vp = (ViewPager) findViewById(R.id.vp);
        tv_station = (TextView) findViewById(R.id.tv_station);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

    }

    /**
     * On success with a non-null list, the list is stored in dataList, which setData indexes
     * later; a null list leaves the screen untouched. On failure the base handler runs first, then
     * a failure toast.
     */
    public void getStationImg(){
        if (stationId != null) {
            AppModel.model().getStationImg(stationId, new ProgressSubscriber<List<RealTime>>(this,getString(R.string.network_hint_waiting)) {
                @Override
                public void onNext(List<RealTime> data) {
                    if (data != null) {
                        dataList = data;

                        // setData(0) fills the header before the adapter is attached, so three
                        // entries show "1/3" at once without waiting for a page change.
                        if (dataList.size()>0){
                            setData(0);
                            ll_empty.setVisibility(View.GONE);
                        }
                        else {
                            ll_empty.setVisibility(View.VISIBLE);
                        }

                        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {

                                setData(position);

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        vp.setAdapter(new MyAdapter(RealtimeActivity.this, dataList));

                    }

                }

                @Override
                protected void onError(ApiException e) {
                    super.onError(e);
                    AppUtil.showToast(RealtimeActivity.this, "获取数据失败");
                }
            });
        }

    }

    /**
     * Fills the header for page pos, which must be a valid index into dataList; for pos 1 of 3
     * entries the counter reads "2/3". Address, description and station name each go through
     * TextViewUtils.setTextOrDefault with the same fallback string.
     */
    private void setData(int pos){
        tv_num.setText(pos+1+"/"+dataList.size());
        TextViewUtils.setTextOrDefault(tv_address,dataList.get(pos).address,"无");
        TextViewUtils.setTextOrDefault(tv_desc,dataList.get(pos).description,"无");
        TextViewUtils.setTextOrDefault(tv_station,stationName,"无");


    }



}
