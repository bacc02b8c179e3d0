/*
 * Read-only contract for wheel data: the item count, the item at a position, and the position of a
 * given item.
 */
package com.torrelio.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int pos);

    int indexOf(T item);

}
