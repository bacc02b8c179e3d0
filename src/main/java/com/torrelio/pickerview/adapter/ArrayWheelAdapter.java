/*
 * Wheel adapter over a caller-supplied list that is held by reference, so every count, item and
 * position query reads the list as it currently stands.
 */
package com.torrelio.pickerview.adapter;

import java.util.List;

/**
 * 数组/列表数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private List<T> items;

    /**
     * @param length 显示的最大长度，仅作提示，不影响显示
     */
    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public int indexOf(T item) {
        // Uses the list's equals-based search, so an item not in the list gives -1.
        return items.indexOf(item);
    }
}
