/*
 * ArrayAdapter that puts each string's text into the tv_content view of the discount row layout.
 */
package com.xw.changba.bus.ui.misc;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.xw.changba.bus.R;

import java.util.List;

/**
 * 充值优惠，每条一行
 */
public class DiscountAdapter extends ArrayAdapter<String> {

    public DiscountAdapter(Context mContext, List<String> mList) {
        super(mContext, R.layout.app_list_item_discount, R.id.tv_content, mList);
    }
}
