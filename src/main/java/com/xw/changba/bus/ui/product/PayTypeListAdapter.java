/*
 * Single-selection list of every PayType constant in declaration order, each row inflated from
 * app_list_item_pay_type into a PayTypeViewHolder; binding and selection state are left to
 * SingleSelectableAdapter, built with false.
 */
package com.xw.changba.bus.ui.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.PayType;
import com.xw.vehicle.mgr.common.adapter.SingleSelectableAdapter;

import java.util.Arrays;

public class PayTypeListAdapter extends SingleSelectableAdapter<PayType, PayTypeViewHolder> {


    public PayTypeListAdapter() {
        super(false);
        addAll(Arrays.asList(PayType.values()));
    }

    @Override
    public PayTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item_pay_type, parent, false);
        return new PayTypeViewHolder(view);
    }

}
