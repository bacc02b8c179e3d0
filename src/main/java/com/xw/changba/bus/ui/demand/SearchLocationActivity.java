/*
 * Location search screen that sends each edited query to the AMap input tips service and lists the
 * returned tips by name and address. Results arrive in onGetInputtips, which replaces both the
 * stored tip list and the list adapter, so row positions line up with tips. Tapping a row turns
 * that tip into a LocationBean and finishes with it as the result.
 */
package com.xw.changba.bus.ui.demand;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.changba.bus.ui.demand.entity.LocationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地点搜索：输入名称即列出匹配的地点，点选一项后以 EXTRA_DATA（LocationBean）返回
 */
public class SearchLocationActivity extends BaseActivity implements Inputtips.InputtipsListener {
    public static final String EXTRA_DATA = "extra_data";
    private ListView lv_data;
    private List<Tip> tips = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_search_location);
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change starts a new asynchronous request with the trimmed text and an
                // empty city argument.
                Inputtips inputtips = new Inputtips(SearchLocationActivity.this, new InputtipsQuery(s.toString().trim(), ""));
                inputtips.setInputtipsListener(SearchLocationActivity.this);
                inputtips.requestInputtipsAsyn();
            }
        });
        lv_data = (ListView) findViewById(R.id.lv_data);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tip tip = tips.get(position);
                // Longitude is passed before latitude, matching the order of the LocationBean
                // constructor.
                LocationBean bean = new LocationBean(tip.getName(), tip.getPoint().getLongitude(), tip.getPoint().getLatitude());
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_DATA, bean));
                finish();
            }
        });
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // 每次输入的结果替换上一次的列表
        tips = tipList;
        // Rows are built in tip order, so a clicked position indexes directly into tips.
        List<Map<String, String>> rows = new ArrayList<>();
        for (Tip tip : tipList) {
            Map<String, String> row = new HashMap<>();
            row.put("name", tip.getName());
            row.put("address", tip.getAddress());
            rows.add(row);
        }
        // A new adapter is set on every callback; simple_list_item_2 shows the name on the first
        // line and the address on the second.
        lv_data.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "address"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
