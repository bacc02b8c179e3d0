/*
 * RecyclerView adapter that shows a fixed three rows of the evaluation-history layout. Each row is
 * numbered from 1 by its position, and tapping its detail text starts EvaluationActivity from the
 * stored context.
 */
package com.xw.changba.bus.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.EvaluationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息界面评价历史adapter
 */
public class EvaluationInfoHistoryAdapter extends RecyclerView.Adapter {
    private List<EvaluationInfo> dataList = new ArrayList<>();
    private List<ImageView> starImageViews = new ArrayList<>();
    private Context mContext;
    /**
     * The stored context is used to start activities, so it should be an Activity; any other
     * context would need FLAG_ACTIVITY_NEW_TASK.
     */
    public EvaluationInfoHistoryAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_content_evaluation_history,
                parent, false);
        // Inflating with the parent but without attaching gives the row the RecyclerView's layout
        // params.
        return EvaluationInfoHolder.createViewHolder(context, contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EvaluationInfoHolder evaluationInfoHolder = (EvaluationInfoHolder) holder;
        // Labels count from 1: position 0 shows "1", position 2 shows "3".
        evaluationInfoHolder.evaluation_list_number_tv.setText(String.valueOf(position+1));//编号
        evaluationInfoHolder.evaluation_list_detail_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind, so a recycled row always uses its current
                // position.
                toEvaluationActivity(position);
            }
        });
    }

    //点击每条进入评价详细界面
    private void toEvaluationActivity(int position) {
        // The intent has no extras, and the position argument is not used.
        Intent intent = new Intent();
        intent.setClass(mContext, EvaluationActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // The row count is always 3, whatever dataList holds.
        return 3;
    }

}
