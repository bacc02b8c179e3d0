/*
 * Adapter that lists OrderLine.Shift items with ProductScheduleHolder rows. Callers fill the
 * public datas list and notify the adapter themselves. Every holder it creates gets the same click
 * listener, and the position that listener receives indexes datas.
 */
package com.xw.changba.bus.ui.product;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.OrderLine;

import java.util.ArrayList;
import java.util.List;

class ProductScheduleAdapter extends RecyclerView.Adapter<ProductScheduleHolder> {
    /**
     * Mutable and owned by the caller; after changing it, the caller must call a notify method, or
     * rows and getItemCount fall out of step.
     */
    public final List<OrderLine.Shift> datas = new ArrayList<>();
    private ProductScheduleHolder.OnShiftClickListener onShiftClickListener;
    ProductScheduleAdapter(ProductScheduleHolder.OnShiftClickListener onShiftClickListener) {
        this.onShiftClickListener=onShiftClickListener;
    }

    @Override
    public ProductScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.app_list_item_product_schedule, parent, false);
        return new ProductScheduleHolder(view,onShiftClickListener);
    }

    @Override
    public void onBindViewHolder(ProductScheduleHolder holder, int position) {
        holder.setData(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
