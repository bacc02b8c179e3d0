/*
 * View holder for one payment-method row in a SelectableAdapter list: bind writes the method's
 * display text and sets the button's checked state from the selection flag it is given.
 */
package com.xw.changba.bus.ui.product;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.PayType;
import com.xw.vehicle.mgr.common.adapter.SelectableAdapter;

/**
 * 一种支付方式：名称与是否选中
 */
class PayTypeViewHolder extends SelectableAdapter.SelectableViewHolder<PayType> {
    private TextView tv_pay_type;
    private CompoundButton rb_pay_type;

    public PayTypeViewHolder(View itemView) {
        super(itemView);
        tv_pay_type = (TextView) itemView.findViewById(R.id.tv_pay_type);
        rb_pay_type = (CompoundButton) itemView.findViewById(R.id.rb_pay_type);
    }

    @Override
    public void bind(PayType data, boolean isSelected) {
        tv_pay_type.setText(data.desc);
        // The checked state comes only from isSelected, so each rebind replaces whatever the
        // button showed before.
        rb_pay_type.setChecked(isSelected);
    }
}
