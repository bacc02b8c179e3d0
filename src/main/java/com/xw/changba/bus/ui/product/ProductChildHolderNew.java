/*
 * Shows one OrderLine.Product as a card: a four-column grid of its shifts, plus date, price and
 * type labels, and a tip icon that opens a dialog. The constructor wires the grid to a
 * ProductScheduleAdapterNew built with this holder's viewType and shiftClickListener. setData
 * refills that adapter's datas list and sets the labels, taking one of two layouts depending on
 * whether viewType equals ViewTypes.SHIFT. A shift tap travels from the schedule adapter through
 * shiftClickListener, which adds this card's adapter position and hands both indexes to the
 * OnProductShiftClickListener given at construction.
 */
package com.xw.changba.bus.ui.product;

import android.app.Dialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.OrderLine;
import com.xw.dialog.lib.WarnDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

class ProductChildHolderNew extends RecyclerView.ViewHolder {
    /**
     * Fixed at construction, it picks both the schedule adapter's mode and every branch in
     * setData, so one holder never switches between the two layouts.
     */
    private final int viewType;
    private RecyclerView recycler;

    private ProductScheduleAdapterNew scheduleAdapter;

    private OnProductShiftClickListener onProductShiftClickListener;
    private TextView tv_start_date;
    private TextView tv_end_date;
    private TextView tv_once_price;
    private TextView tv_price;
    private TextView tv_type;
    private TextView tv_once_type;
    ImageView iv_tip;
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it to iv_tip.
     */
    private final View.OnClickListener onClickTipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is built on the first tap and reused after that; if the factory gives
            // null, nothing shows and the next tap tries again.
            if (tipDialog == null) {
                tipDialog = WarnDialog.leftTicketTip(v.getContext());
            }
            if (tipDialog != null && !tipDialog.isShowing()) {
                tipDialog.show();
            }
        }
    };
    private Dialog tipDialog;

    public ProductChildHolderNew(View itemView, final int viewType, OnProductShiftClickListener onProductShiftClickListener) {
        super(itemView);
        this.viewType = viewType;

        this.onProductShiftClickListener = onProductShiftClickListener;

        recycler = (RecyclerView) itemView.findViewById(R.id.child_recycler);
        // Four columns, with vertical and horizontal dividers both drawn from app_shape_space, so
        // every cell is spaced on all sides.
        recycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(itemView.getContext(), DividerItemDecoration.VERTICAL);
        verticalDecoration.setDrawable(itemView.getResources().getDrawable(R.drawable.app_shape_space));
        recycler.addItemDecoration(verticalDecoration);
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(itemView.getContext(), DividerItemDecoration.HORIZONTAL);
        horizontalDecoration.setDrawable(itemView.getResources().getDrawable(R.drawable.app_shape_space));
        recycler.addItemDecoration(horizontalDecoration);

        // shiftClickListener is declared further down, but as a field initializer it is already
        // set when this line runs.
        scheduleAdapter = new ProductScheduleAdapterNew(viewType, shiftClickListener);
        recycler.setAdapter(scheduleAdapter);

        tv_start_date = (TextView) itemView.findViewById(R.id.tv_start_date);

        tv_end_date = (TextView) itemView.findViewById(R.id.tv_end_date);
        tv_once_price = (TextView) itemView.findViewById(R.id.tv_once_price);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        tv_type = (TextView) itemView.findViewById(R.id.tv_type);
        tv_once_type = (TextView) itemView.findViewById(R.id.tv_once_type);
        iv_tip = (ImageView) itemView.findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(onClickTipListener);
    }

    /**
     * Uses the default time zone; a timestamp falling on 5 March formats as "03月05日". startDate
     * and downTime are read as epoch milliseconds.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日");

    public void setData(OrderLine.Product productDay) {
        // Clearing first means a null product or null shift list leaves the grid empty, rather
        // than keeping a recycled card's shifts.
        scheduleAdapter.datas.clear();
        if (productDay != null && productDay.getShifts() != null) {
            scheduleAdapter.datas.addAll(productDay.getShifts());
        }
        scheduleAdapter.notifyDataSetChanged();

        if (this.viewType == ViewTypes.SHIFT) {
            tv_start_date.setText(dayFormat.format(new Date(productDay.startDate)) + "开行");
        } else {
            tv_start_date.setText("本月余座");

        }
        tv_end_date.setText(dayFormat.format(new Date(productDay.downTime)));

        String rmb = itemView.getResources().getString(R.string.common__price_rmb);
        if (this.viewType == ViewTypes.SHIFT) {
            iv_tip.setVisibility(View.GONE);

            // The amount is divided by 100f, so 1250 shows as rmb + " 12.5" and 1200 as rmb + "
            // 12.0".
            tv_price.setText(rmb + " " + productDay.price / 100f);
            if (productDay.typeName != null) {
                tv_type.setText(productDay.typeName);
                tv_type.setVisibility(View.VISIBLE);
            }else{
                tv_type.setVisibility(View.GONE);
            }

        } else {
            iv_tip.setVisibility(View.VISIBLE);

            tv_price.setText(rmb + " " + productDay.oncePrice / 100f);
            tv_type.setText("次票");
        }

        // Both once-price views are hidden whichever branch ran above.
        tv_once_price.setVisibility(View.GONE);
        tv_once_type.setVisibility(View.GONE);
    }

    public interface OnProductShiftClickListener {
        void onProductShiftClick(int productIndex, int shiftIndex);
    }

    public ProductScheduleHolderNew.OnShiftClickListener shiftClickListener = new ProductScheduleHolderNew.OnShiftClickListener() {
        @Override
        public void onShiftClick(int index) {
            if (onProductShiftClickListener != null) {
                // getAdapterPosition is this card's position in the adapter that holds it, and
                // index is the shift's position within the grid.
                onProductShiftClickListener.onProductShiftClick(getAdapterPosition(), index);
            }
        }
    };
}
