/*
 * Binds one product of an order line: start and end dates, price and type, an optional single-ride
 * price, and a nested four-column grid of its shifts. The grid's ProductScheduleAdapter reports a
 * shift tap through shiftClickListener. The listener adds this holder's adapter position in the
 * outer list and passes both indices to the OnProductShiftClickListener given at construction.
 * setData refills the grid on every bind, so a recycled holder shows only the current product's
 * shifts.
 */
package com.xw.changba.bus.ui.product;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.OrderLine;

import java.text.SimpleDateFormat;
import java.util.Date;

class ProductChildHolder extends RecyclerView.ViewHolder {


    /**
     * Field initializers run before this body, so shiftClickListener is already set when it is
     * passed to the schedule adapter; dividers are added in both directions to separate the grid
     * cells.
     */
    public ProductChildHolder(View itemView, int viewType, OnProductShiftClickListener onProductShiftClickListener) {
        super(itemView);
        this.onProductShiftClickListener = onProductShiftClickListener;
        recycler = (RecyclerView) itemView.findViewById(R.id.child_recycler);
        recycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(itemView.getContext(),
                DividerItemDecoration.VERTICAL);
        verticalDecoration.setDrawable(itemView.getResources().getDrawable(R.drawable.app_shape_space));
        recycler.addItemDecoration(verticalDecoration);
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(itemView.getContext(),
                DividerItemDecoration.HORIZONTAL);
        horizontalDecoration.setDrawable(itemView.getResources().getDrawable(R.drawable.app_shape_space));
        recycler.addItemDecoration(horizontalDecoration);

        scheduleAdapter = new ProductScheduleAdapter(shiftClickListener);
        recycler.setAdapter(scheduleAdapter);
        tv_start_date = (TextView) itemView.findViewById(R.id.tv_start_date);
        tv_end_date = (TextView) itemView.findViewById(R.id.tv_end_date);
        tv_once_price = (TextView) itemView.findViewById(R.id.tv_once_price);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        tv_type = (TextView) itemView.findViewById(R.id.tv_type);
        tv_once_type = (TextView) itemView.findViewById(R.id.tv_once_type);
    }

    /**
     * Month and day in the default time zone; March 5 formats as "03月05日".
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日");
    private OnProductShiftClickListener onProductShiftClickListener;
    /**
     * getAdapterPosition gives this product's row in the outer list, so a tap is reported as a
     * (product, shift) pair.
     */
    public ProductScheduleHolder.OnShiftClickListener shiftClickListener = new ProductScheduleHolder.OnShiftClickListener() {
        @Override
        public void onShiftClick(int shiftIndex) {
            if (onProductShiftClickListener != null) {
                onProductShiftClickListener.onProductShiftClick(ProductChildHolder.this.getAdapterPosition(), shiftIndex);
            }
        }
    };
    private RecyclerView recycler;
    private ProductScheduleAdapter scheduleAdapter;

    private TextView tv_start_date, tv_end_date;
    private TextView tv_once_price, tv_price, tv_type, tv_once_type;

    /**
     * The shift list is cleared before refilling, so a product with null shifts shows an empty
     * grid instead of the previous product's shifts.
     */
    public void setData(OrderLine.Product productDay) {
        scheduleAdapter.datas.clear();
        if (productDay != null && productDay.getShifts() != null) {
            scheduleAdapter.datas.addAll(productDay.getShifts());
        }
        scheduleAdapter.notifyDataSetChanged();
        // startDate and downTime are read as epoch milliseconds.
        tv_start_date.setText(dayFormat.format(new Date(productDay.startDate))); //订单开始使用
        tv_end_date.setText(dayFormat.format(new Date(productDay.downTime))); //订单结束使用

        String rmbSymbol = itemView.getResources().getString(R.string.common__price_rmb);    //¥
        // Price is stored in hundredths and divided as a float, so 1250 shows as the symbol plus "
        // 12.5" and 1200 as " 12.0".
        tv_price.setText(rmbSymbol + " " + (float) productDay.price / 100);
        // A null typeName hides the label, so a recycled row does not keep the previous product's
        // type.
        if (productDay.typeName != null) {
            tv_type.setText(productDay.typeName);
            tv_type.setVisibility(View.VISIBLE);
        } else {
            tv_type.setVisibility(View.GONE);
        }

        // The single-ride price and its label appear only when the price is positive and typeName
        // is not the literal "次票"; otherwise both are hidden.
        if (productDay.oncePrice > 0 && !"次票".equals(productDay.typeName)) {
            tv_once_price.setText(rmbSymbol + " " + (float) productDay.oncePrice / 100);
            tv_once_price.setVisibility(View.VISIBLE);
            tv_once_type.setVisibility(View.VISIBLE);
        } else {
            tv_once_price.setVisibility(View.GONE);
            tv_once_type.setVisibility(View.GONE);
        }

    }

    /**
     * productDayIndex is the product's adapter position in the outer list, and shiftIndex is the
     * position within that product's shift grid.
     */
    public interface OnProductShiftClickListener {
        void onProductShiftClick(int productDayIndex, int shiftIndex);
    }
}
