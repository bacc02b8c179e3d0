/*
 * ViewHolder for one evaluation-history row; it looks up its four TextViews once, by id, when it
 * is built. The constructor is private, so instances come only from the static createViewHolder
 * factories: one wraps a view that is already inflated, the other inflates layoutId itself. The
 * context and type parameters are not used.
 */
package com.xw.changba.bus.ui.personal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.changba.bus.R;

/**
 * 个人信息界面评价历史holder
 */
public class EvaluationInfoHolder extends RecyclerView.ViewHolder {
    /**
     * The fields are public so the adapter can write to them directly while binding.
     */
    public TextView evaluation_list_number_tv;//编号
    public TextView evaluation_list_start_tv;//起始地
    public TextView evaluation_list_end_tv;//终点
    public TextView evaluation_list_detail_tv;//查看详情
    private EvaluationInfoHolder(Context context, View itemView) {
        super(itemView);
        evaluation_list_number_tv = (TextView) itemView.findViewById(R.id.evaluation_list_number_tv);
        evaluation_list_start_tv = (TextView) itemView.findViewById(R.id.evaluation_list_start_tv);
        evaluation_list_end_tv = (TextView) itemView.findViewById(R.id.evaluation_list_end_tv);
        evaluation_list_detail_tv = (TextView) itemView.findViewById(R.id.evaluation_list_detail_tv);
    }

    public static EvaluationInfoHolder createViewHolder(Context context, View itemView) {
        return new EvaluationInfoHolder(context, itemView);
    }

    /**
     * Inflates layoutId with the parent's layout params but does not attach it, leaving the
     * RecyclerView to add the view.
     */
    public static EvaluationInfoHolder createViewHolder(Context context, ViewGroup parent, int type, int layoutId) {
        // create a new view
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new EvaluationInfoHolder(context, itemView);
    }
}
