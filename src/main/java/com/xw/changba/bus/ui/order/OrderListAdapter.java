/*
 * Keeps orders in an in-memory list and binds each one to an OrderHolder inflated from
 * app_item_order_list. The click listener is passed to each holder when that holder is created.
 */
package com.xw.changba.bus.ui.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderHolder> {

    private Context context;
    /**
     * The listener is read only when a holder is created, so holders created before
     * setOnItemClickListener keep the older listener.
     */
    OnItemClickListener onItemClickListener;
    private List<Order> dataList = new ArrayList<>();

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept from the parent so that onBindViewHolder can pass it to
        // OrderHolder.setData.
        context = parent.getContext();
        View rootView = View.inflate(context, R.layout.app_item_order_list, null);

        return new OrderHolder(rootView, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        holder.setData(context, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void addAll(List<Order> dataList) {
        this.dataList.addAll(dataList);
        // notifyDataSetChanged redraws every row, even if only the end of the list grew.
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public List<Order> getAll() {
        // Returns the live backing list; changing it directly does not notify the RecyclerView.
        return dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
