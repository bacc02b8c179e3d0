/*
 * Keeps the evaluation-history orders in one list and binds each one to an OrderHolder. Callers
 * replace or extend the list with clear and addAll, and each call redraws every row.
 */
package com.xw.changba.bus.ui.personal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价历史  recycler适配器
 */

public class EvaluationListAdapter extends RecyclerView.Adapter<OrderHolder> {

    private Context context;
    private List<Order> dataList;
    private OnItemClickListener onItemClickListener;

    public EvaluationListAdapter() {
        dataList = new ArrayList<>();
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent when a holder is created and is reused by
        // onBindViewHolder.
        context = parent.getContext();
        View rootView = View.inflate(context, R.layout.item_content_evaluation_history, null);
        // The listener is read when each holder is made, so setOnItemClickListener must be called
        // before rows are created.
        return new OrderHolder(rootView,onItemClickListener);
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        // The position is passed so the holder can number rows from 1.
        holder.setData(context, dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void addAll(List<Order> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        this.dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<Order> getAll() {
        return this.dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
