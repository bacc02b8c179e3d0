/*
 * Lets the user search stations by name and hands the chosen one back to the caller as an activity
 * result. Pressing the keyboard's action key runs onSearch, which queries AppModel and fills the
 * list shared with StationListAdapter. Tapping a row puts that Station under KEY_RESULT with
 * RESULT_OK and finishes the screen. initViews must run before any search or click, because both
 * callbacks use stationAdapter.
 */
package com.xw.changba.bus.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.bean.Station;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.util.TextViewUtils;

import java.util.List;

/**
 * 站点搜索
 */
public class StationSearchActivity extends BaseActivity {
    /**
     * Extra name under which the chosen Station is returned; the caller reads the result with this
     * key.
     */
    public static final String KEY_RESULT = "result";
    private EditText et_search;
    private RecyclerView recycler_view;
    private StationListAdapter stationAdapter;

    StationListAdapter.OnItemClickListener onItemClickListener = new StationListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // A tap while the list is rebound gives NO_POSITION, which indexes no station.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Intent intent = new Intent();
            // position indexes stationAdapter.datas, the same list that displayStations replaces,
            // so the tapped row and the returned Station come from one list.
            intent.putExtra(KEY_RESULT, stationAdapter.datas.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean ret = false;
            // The keyboard is hidden on every editor action, including those that do not start a
            // search.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // 软键盘的动作键(无按键事件)或按键按下时触发搜索
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                onSearch(v.getText().toString());
                ret = true;
            }
            return ret;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_station_search);
        initViews();
    }

    private void initViews() {
        et_search = findViewById(R.id.et_search);
        et_search.setHint(TextViewUtils.getIconText(this, "*输入站点名称", 0, R.drawable.common_icon_search, (int) et_search.getTextSize()));
        et_search.setOnEditorActionListener(actionListener);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        stationAdapter = new StationListAdapter(onItemClickListener);
        recycler_view.setAdapter(stationAdapter);
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void onSearch(String key) {
        // Empty text skips the request entirely, so no progress dialog or toast appears.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        AppModel.model().queryStation(key, new ProgressSubscriber<List<Station>>(this) {
            @Override
            public void onNext(List<Station> stations) {
                // A null or empty reply leaves the previous results on screen and only shows a
                // toast.
                if (stations != null && stations.size() > 0) {
                    displayStations(stations);
                } else {
                    AppUtil.showToast(StationSearchActivity.this, "搜索不到结果");
                }
            }
        });
    }

    private void displayStations(List<Station> stations) {
        // Clearing before adding replaces the rows rather than appending, so each search shows
        // only its own hits.
        stationAdapter.datas.clear();
        stationAdapter.datas.addAll(stations);
        stationAdapter.notifyDataSetChanged();
    }
}
