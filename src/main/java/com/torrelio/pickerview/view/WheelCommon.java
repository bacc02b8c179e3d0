package com.torrelio.pickerview.view;

import android.view.View;

import com.torrelio.pickerview.R;
import com.torrelio.pickerview.adapter.ArrayWheelAdapter;
import com.torrelio.pickerview.lib.WheelView;

import java.util.List;

public class WheelCommon<T> {
    private WheelView wv_date;
    private View view;
    private List<T> mDataItems;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * The wheel is bound from view's R.id.wheelView, so view must contain it.
     */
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
        // Replaces the adapter on every call. The selection then moves to the last item.
        wv_date = (WheelView) view.findViewById(R.id.wheelView);
        ArrayWheelAdapter deviceAdapter = new ArrayWheelAdapter(items, 4);
        wv_date.setAdapter(deviceAdapter);
        //切换到看到最后一个
        wv_date.setCurrentItem(items.size() - 1);
        wv_date.setTextSize(18);
    }

    public void setLabels(String label1) {
        // A null label leaves the current label in place.
        if (label1 != null) {
            wv_date.setLabel(label1);
        }
    }

    public void setCyclic(boolean cyclic) {
        wv_date.setCyclic(cyclic);
    }

    public void setCurrentItems(int option1) {
        wv_date.setCurrentItem(option1);
    }

    /**
     * Returns an index into the list passed to the constructor.
     */
    public int getCurrentItems() {
        return wv_date.getCurrentItem();
    }
}
