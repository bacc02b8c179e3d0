/*
 * Binds one OrderLine as a route card with travel time, distance and stops, plus a nested list of
 * products that is shown only while lay_main has focus. Unlike a plain copy of the products, the
 * nested ProductChildAdapterNew receives each product followed by its monthLeft entry when one
 * exists. As a result, nested positions differ from product indexes. A shift tap therefore comes
 * back through onProductShiftClickListener, which maps the nested position back into
 * orderLine.products before passing the card position, product index and shift index to the
 * OnOrderProductClickListener given at construction.
 */
package com.xw.changba.bus.ui.product;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.OrderLine;
import com.xw.vehicle.mgr.common.util.TextViewUtils;
import com.xw.vehicle.mgr.common.util.Texts;

import java.util.List;

class ProductListHolderNew extends RecyclerView.ViewHolder {
    private RecyclerView recycler;
    private ProductChildAdapterNew childAdapter;

    private ViewGroup lay_main;
    OnOrderProductClickListener onOrderProductClickListener;
    private TextView tv_startStation;
    private TextView tv_endStation;
    private TextView tv_spendTime;
    private TextView tv_miles;
    private TextView tv_stations;

    public ProductListHolderNew(View itemView, OnOrderProductClickListener onOrderProductClickListener) {
        super(itemView);
        this.onOrderProductClickListener = onOrderProductClickListener;

        recycler = (RecyclerView) itemView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(itemView.getContext(), DividerItemDecoration.VERTICAL);
        recycler.addItemDecoration(itemDecoration);

        // onProductShiftClickListener is a field initializer, so it is already set here although
        // it is declared below.
        childAdapter = new ProductChildAdapterNew(onProductShiftClickListener);
        recycler.setAdapter(childAdapter);

        // The list starts collapsed; only focus changes on lay_main show or hide it later, and
        // setData does not touch its visibility.
        hideChilds();

        lay_main = (ViewGroup) itemView.findViewById(R.id.lay_main);

        lay_main.setOnFocusChangeListener(onFocusChangeListener);
        tv_startStation = (TextView) itemView.findViewById(R.id.item_routes_start_station);
        tv_endStation = (TextView) itemView.findViewById(R.id.item_routes_end_station);
        tv_spendTime = (TextView) itemView.findViewById(R.id.tv_spend_time);
        tv_miles = (TextView) itemView.findViewById(R.id.tv_miles);
        tv_stations = (TextView) itemView.findViewById(R.id.tv_stations);

    }

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showChilds();
            } else {
                hideChilds();
            }
        }
    };

    private void hideChilds() {
        recycler.setVisibility(View.GONE);
    }

    private void showChilds() {
        recycler.setVisibility(View.VISIBLE);
    }

    public void setData(OrderLine orderLine) {
        // Cleared first, so null products leave the nested list empty rather than showing an
        // earlier binding's products.
        childAdapter.datas.clear();
        // The tap handler reads this reference at tap time, so it always maps against the line
        // bound most recently.
        childAdapter.orderLine = orderLine;
        if (orderLine.products != null) {
            // Example: products [A with monthLeft mA, B without] give datas [A, mA, B], so B sits
            // at nested position 2 but is product index 1.
            for (int i = 0; i < orderLine.products.size(); i++) {
                OrderLine.Product product = orderLine.products.get(i);
                childAdapter.datas.add(product);
                // A product without monthLeft adds only itself, so datas holds between one and two
                // entries per product.
                if (product.monthLeft!=null){
                    childAdapter.datas.add(product.monthLeft);
                }
            }
        }
        childAdapter.notifyDataSetChanged();

        tv_spendTime.setText("约"+orderLine.putime+"分钟");
        // putime is placed between 约 and 分钟 as is; ralen is divided by 1000f, so 2500 shows as
        // 约2.5公里.
        tv_miles.setText("约"+orderLine.ralen/1000f+"公里");

        // With no stations the views are emptied, so a recycled row shows no earlier route.
        if (orderLine.stations != null && orderLine.stations.size() > 0) {
            TextViewUtils.setTextOrEmpty(tv_startStation, "" + orderLine.stations.get(0));
            // The size check above guarantees at least one element, so both get(0) and get(size -
            // 1) stay in range.
            TextViewUtils.setTextOrEmpty(tv_endStation, "" + orderLine.stations.get(orderLine.stations.size() - 1));

            TextViewUtils.setTextOrEmpty(tv_stations, getStationsString(orderLine.stations));
        } else {
            tv_startStation.setText("");
            tv_endStation.setText("");
            tv_stations.setText("");
        }

    }

    private CharSequence getStationsString(List<String> stations) {
        // Joining is left to Texts.coupledStrings with " - " as separator, and the result is
        // prefixed with 途径:.
        return "途径: " + Texts.coupledStrings(stations," - ");
    }

    /**
     * productIndex here is the child adapter position, which counts monthLeft entries too, so
     * it is mapped back to its index in orderLine.products.
     */
    private final ProductChildHolderNew.OnProductShiftClickListener onProductShiftClickListener =new ProductChildHolderNew.OnProductShiftClickListener(){
        @Override
        public void onProductShiftClick(int productIndex, int shiftIndex) {
            // A tap while a list is rebound gives NO_POSITION, which indexes no row.
            if (onOrderProductClickListener!=null && getAdapterPosition() != RecyclerView.NO_POSITION
                    && productIndex != RecyclerView.NO_POSITION && shiftIndex != RecyclerView.NO_POSITION){
                // With datas [A, mA, B], a tap at nested position 2 looks up B and reports index
                // 1. indexOf compares with equals, so a monthLeft entry that equals no element of
                // products reports -1.
                onOrderProductClickListener.onOrderProductClick( getAdapterPosition(), childAdapter.orderLine.products.indexOf(childAdapter.datas.get(productIndex)), shiftIndex);
            }
        }
    };

    public interface OnOrderProductClickListener {
        void onOrderProductClick(int position, int productIndex, int shiftIndex);
    }

}
