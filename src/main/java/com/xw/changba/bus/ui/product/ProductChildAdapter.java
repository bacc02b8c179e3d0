/*
 * Lists the products of one order line, one ProductChildHolder per entry in datas, each inflated
 * from app_list_item_product_child. Callers fill the public datas list directly and must notify
 * the adapter themselves. Every holder gets the same shift-click listener, which reports the
 * product's adapter position together with the shift index inside that product.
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

class ProductChildAdapter extends RecyclerView.Adapter<ProductChildHolder> {

    public final List<OrderLine.Product> datas = new ArrayList<>();

    private ProductChildHolder.OnProductShiftClickListener onProductShiftClickListener;

    ProductChildAdapter(ProductChildHolder.OnProductShiftClickListener onProductShiftClickListener) {
        this.onProductShiftClickListener = onProductShiftClickListener;
    }

    @Override
    public ProductChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item_product_child, parent, false);
        return new ProductChildHolder(view, viewType, onProductShiftClickListener);
    }

    @Override
    public void onBindViewHolder(ProductChildHolder holder, int position) {
        holder.setData(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public OrderLine orderLine;
}
