/*
 * Lists the products of one order line with the custom-ticket row layout, one
 * ProductChildHolderNew per entry in datas. Callers fill the public datas list and notify the
 * adapter. Each row's view type depends on the product's runtime class and is passed into the
 * holder's constructor, and every holder shares one shift-click listener.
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

class ProductChildAdapterNew extends RecyclerView.Adapter<ProductChildHolderNew> {

    public final List<OrderLine.Product> datas = new ArrayList<>();

    private ProductChildHolderNew.OnProductShiftClickListener onProductShiftClickListener;

    ProductChildAdapterNew(ProductChildHolderNew.OnProductShiftClickListener onProductShiftClickListener) {
        this.onProductShiftClickListener = onProductShiftClickListener;
    }

    @Override
    public ProductChildHolderNew onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item_product_child_custom, parent, false);//自定义车票使用的布局
        return new ProductChildHolderNew(view, viewType, onProductShiftClickListener);
    }

    @Override
    public void onBindViewHolder(ProductChildHolderNew holder, int position) {
        holder.setData(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public OrderLine orderLine;
    /**
     * OrderLine.ProductLeft entries get ViewTypes.LEFT and all other products ViewTypes.SHIFT, so
     * a holder is built only for rows of its own kind and is recycled only among those rows.
     */
    @Override
    public int getItemViewType(int position) {
        OrderLine.Product product = datas.get(position);
        if (product instanceof OrderLine.ProductLeft) {
            return ViewTypes.LEFT;
        }
        return ViewTypes.SHIFT;
    }
}
