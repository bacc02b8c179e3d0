/*
 * Adapter for the top-level list of OrderLine routes. Each row inflates app_list_item_product into
 * a ProductListHolderNew, and every holder shares the one click listener. Binding hands the
 * OrderLine at that position to the holder's setData.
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

public class ProductListAdapterNew extends RecyclerView.Adapter<ProductListHolderNew> {
    private ProductListHolderNew.OnOrderProductClickListener onOrderProductListener;
    private List<OrderLine> dataList = new ArrayList<>();

    public ProductListAdapterNew(ProductListHolderNew.OnOrderProductClickListener onOrderProductListener) {
        this.onOrderProductListener = onOrderProductListener;
    }

    @Override
    public ProductListHolderNew onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item_product, parent, false);
        return new ProductListHolderNew(view, onOrderProductListener);
    }

    @Override
    public void onBindViewHolder(ProductListHolderNew holder, int position) {
        OrderLine orderLine = getItem(position);
        holder.setData(orderLine);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public OrderLine getItem(int position) {
        // ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to size-1.
        return this.dataList.get(position);
    }

    /**
     * Appends and does not replace, so call clear first to swap in a new list; the whole list is
     * refreshed, not only the added range.
     */
    public void addAll(List<OrderLine> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }
}
