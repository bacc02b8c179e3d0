package com.xw.changba.bus.ui.product;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.OrderLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter like ProductScheduleAdapter, but it gives every row one view type fixed at construction,
 * and that type decides how ProductScheduleHolderNew shows each shift. RecyclerView passes the
 * value from getItemViewType into onCreateViewHolder, which hands it to the holder, so the mode
 * chosen in the constructor reaches every row. Callers fill the public datas list and notify the
 * adapter.
 */
class ProductScheduleAdapterNew extends RecyclerView.Adapter<ProductScheduleHolderNew> {
    public final List<OrderLine.Shift> datas = new ArrayList<>();
    private ProductScheduleHolderNew.OnShiftClickListener onShiftClickListener;
    /**
     * Defaults to ViewTypes.SHIFT when the one-argument constructor is used.
     */
    private int viewType=ViewTypes.SHIFT;

    ProductScheduleAdapterNew(int viewType,ProductScheduleHolderNew.OnShiftClickListener onShiftClickListener) {
        this.onShiftClickListener = onShiftClickListener;
        this.viewType=viewType;
    }

    ProductScheduleAdapterNew(ProductScheduleHolderNew.OnShiftClickListener onShiftClickListener) {
        this.onShiftClickListener = onShiftClickListener;
    }

    @Override
    public ProductScheduleHolderNew onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.app_list_item_product_schedule_custom, parent, false);
        // viewType here is the value that getItemViewType returned, which is always the field set
        // in the constructor.
        return new ProductScheduleHolderNew(view,viewType, onShiftClickListener);
    }

    @Override
    public void onBindViewHolder(ProductScheduleHolderNew holder, int position) {
        holder.setData(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Returns the same type for every position, so all rows share one holder mode.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }
}
