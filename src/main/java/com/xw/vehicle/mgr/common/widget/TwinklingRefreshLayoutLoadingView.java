/*
 * Footer for a TwinklingRefreshLayout, which drives it through the IBottomView callbacks while the
 * user pulls up and a page loads. The noneMoreData flag, set only by the two public setters,
 * decides the state: while false, pulling and loading change the text and show the progress bar;
 * while true, the footer stays on the end-of-data hint.
 */
package com.xw.vehicle.mgr.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.xw.vehicle.mgr.common.R;

/**
 * 列表底部的加载更多视图：加载时显示进度，其余时候显示“上拉加载更多”或“没有更多数据了”
 */
public class TwinklingRefreshLayoutLoadingView extends LinearLayout implements IBottomView {

    private final ProgressBar progressBar;
    private final TextView hintView;
    /**
     * Starts false, so a new footer offers to load more.
     */
    private boolean noneMoreData;

    public TwinklingRefreshLayoutLoadingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.common_refresh_loading_view, this);
        progressBar = (ProgressBar) findViewById(R.id.common_loading_progress);
        hintView = (TextView) findViewById(R.id.common_loading_hint);
        showHint();
    }

    public void setHintMoreData() {
        noneMoreData = false;
        showHint();
    }

    public void setHintNoneMoreData() {
        noneMoreData = true;
        showHint();
    }

    /**
     * Called on finish and on reset as well, so the progress bar and loading text never outlast a
     * load.
     */
    private void showHint() {
        progressBar.setVisibility(GONE);
        hintView.setText(noneMoreData ? "没有更多数据了" : "上拉加载更多");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction) {
        if (!noneMoreData) {
            // A fraction of 1 or more means the pull has gone far enough to load on release: 0.6
            // keeps the pull hint, 1.2 shows the release hint.
            hintView.setText(fraction >= 1 ? "松开加载更多" : "上拉加载更多");
        }
    }

    @Override
    public void startAnim() {
        // At the end of the data no progress is shown even if the layout starts its load
        // animation.
        if (!noneMoreData) {
            progressBar.setVisibility(VISIBLE);
            hintView.setText("正在加载...");
        }
    }

    @Override
    public void onFinish() {
        showHint();
    }

    @Override
    public void reset() {
        showHint();
    }
}
