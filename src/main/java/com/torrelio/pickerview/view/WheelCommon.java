/*
 * Wraps one WheelView found inside a given layout, fills it from a list, and exposes selection,
 * label and cyclic settings. The view must be set before setItemData runs, since that method looks
 * the wheel up inside it.
 */
package com.torrelio.pickerview.view;

import android.view.View;

import com.torrelio.pickerview.R;
import com.torrelio.pickerview.adapter.ArrayWheelAdapter;
import com.torrelio.pickerview.lib.WheelView;

import java.util.List;

public class WheelCommon<T> {
    private WheelView wheelView;
    private View view;
    private List<T> mDataItems;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public WheelCommon(View view, List<T> items) {
        this.view = view;
        this.mDataItems = items;
        setView(view);
        setItemData(items);
    }

    /**
     * 设置数据
     */
    public void setItemData(List<T> items) {
        wheelView = (WheelView) view.findViewById(R.id.wheelView);
        // Each call replaces the adapter. For example, with 5 items the wheel then starts at index
        // 4, the last item.
        wheelView.setAdapter(new ArrayWheelAdapter(items, 4));
        //切换到看到最后一个
        wheelView.setCurrentItem(items.size() - 1);
        wheelView.setTextSize(18);
    }

    public void setLabels(String label1) {
        // A null label leaves the wheel's current label unchanged.
        if (label1 != null) {
            wheelView.setLabel(label1);
        }
    }

    public void setCyclic(boolean cyclic) {
        wheelView.setCyclic(cyclic);
    }

    public void setCurrentItems(int option1) {
        wheelView.setCurrentItem(option1);
    }

    public int getCurrentItems() {
        return wheelView.getCurrentItem();
    }
}
