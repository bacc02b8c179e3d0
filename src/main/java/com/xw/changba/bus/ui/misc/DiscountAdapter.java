package com.xw.changba.bus.ui.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xw.changba.bus.R;

import java.util.List;

/**
 * 充值优惠，每条一行
 */
public class DiscountAdapter extends BaseAdapter {
    private List<String> mList;
    private LayoutInflater inflater;

    public DiscountAdapter(Context mContext, List<String> mList) {
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_list_item_discount, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(mList.get(position));
        return convertView;
    }
}
