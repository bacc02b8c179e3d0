/*
 * History tab showing evaluations in a RecyclerView inside a SwipeRefreshLayout. A pull-down is
 * accepted at most once every 5 seconds. Each accepted pull moves pageIndex forward, and once it
 * passes totalPages it clears isRefreshable. When isRefreshable is false, getEvaluationInfo shows
 * a "nothing to refresh" toast and stops the spinner.
 */
package com.xw.changba.bus.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.changba.bus.R;
import com.xw.vehicle.mgr.common.AppUtil;

/**
 * 个人信息界面-评价历史子fragment
 */
public class EvaluationHistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private RecyclerView evaluation_rcv;
    private EvaluationInfoHistoryAdapter adapter;
    public static int EVALUATIONPART = 2;//个人信息评价历史首页标识
    private int pageIndex = 1;//当前分页
    private int pageRows = 5;//行数
    private boolean isRefreshable = true;//下拉刷新
    private int totalRows = 0;
    /**
     * Time in milliseconds of the last accepted refresh; it starts at 0, so the first pull is
     * always accepted.
     */
    private long lastRefreshTime = 0;//刷新时间
    private int totalPages = 0;//总页数
    private SwipeRefreshLayout fragment_srl;//下拉刷新

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // This runs before onCreateView, so fragment_srl is still null here; getEvaluationInfo
        // only touches it when isRefreshable is false, and that flag starts out true.
        getEvaluationInfo(pageIndex);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View evaluation_history = inflater.inflate(R.layout.fragment_evaluation_history, container, false);
        initViews(evaluation_history);
        return evaluation_history;
    }

    private void initViews(View evaluation_history) {
        evaluation_rcv = (RecyclerView) evaluation_history.findViewById(R.id.fragmennt_evaluation_rcv);
        fragment_srl = (SwipeRefreshLayout) evaluation_history.findViewById(R.id.fragment_srl);
        LinearLayoutManager llm = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false);
        adapter = new EvaluationInfoHistoryAdapter(mContext);
        evaluation_rcv.setLayoutManager(llm);
        MyDividerItemDecoration dividerItemDecoration = new MyDividerItemDecoration(mContext, MyDividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDivider(R.drawable.divider_bg);
        evaluation_rcv.addItemDecoration(dividerItemDecoration);
        evaluation_rcv.setAdapter(adapter);
        // The spinner cycles through four colors; the next call sets its end offset to 100dp
        // converted to pixels.
        fragment_srl.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //设置下拉响应距离
        fragment_srl.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
                        .getDisplayMetrics()));
        //下拉刷新监听
        fragment_srl.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        //判断刷新时间间隔如低于5秒则提示
        if (System.currentTimeMillis() - lastRefreshTime < 5000) {
            // A pull within 5 s of the last accepted one is rejected without updating lastRefreshTime.
            // Example: if a pull is accepted at 10000 ms, a pull at 13000 ms is rejected and one
            // at 15001 ms is accepted.
            fragment_srl.setRefreshing(false);
            AppUtil.showToast(mContext, "您当前操作太频繁，请稍后刷新！");
        } else {
            lastRefreshTime = System.currentTimeMillis();
            //当页数据加1
            pageIndex++;
            //判断加载的数据总页数并作对应处理
            if (pageIndex > totalPages) {
                // Example: pageIndex starts at 1, and the first accepted pull makes it 2; with
                // totalPages at its initial 0, 2 > 0, so isRefreshable becomes false and stays
                // false.
                isRefreshable = false;
            }
            //获取数据
            getEvaluationInfo(pageIndex);
        }
    }

    //获取评价历史信息
    private void getEvaluationInfo(int pageIndex) {
        //判断是否允许刷新
        if (!isRefreshable) {
            //数据已加载完毕
            AppUtil.showToast(mContext, "当前没有数据可供刷新！");
            //停止刷新动画
            fragment_srl.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner when the fragment pauses, so it does not keep turning when the user
        // comes back.
        fragment_srl.setRefreshing(false);
    }
}
