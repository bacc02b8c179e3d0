/*
 * A RecyclerView adapter base that wraps each data item with a selected flag. addAll appends items
 * unselected, and onBindViewHolder passes the data and flag to the holder and toggles the flag on
 * click. changeSelected is the one path that updates a single item, redraws it and tells the
 * listener. Bulk select and clear change every flag at once without telling the listener.
 * Subclasses supply onCreateViewHolder and the holder's bind.
 */
package com.xw.vehicle.mgr.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 可选择列表的适配器：每一项带有选中状态，点击一项切换其选中状态
 */
public abstract class SelectableAdapter<T, VH extends SelectableAdapter.SelectableViewHolder<T>> extends
        RecyclerView.Adapter<VH> {

    /**
     * Positions here match adapter positions. An index outside 0..size−1 makes get throw
     * IndexOutOfBoundsException.
     */
    private final List<SelectableItem<T>> items = new ArrayList<>();
    private OnItemSelectChangeListener onItemSelectChangeListener;

    /**
     * Appends after the existing items and redraws the whole list. Duplicates are kept as separate
     * items.
     */
    public void addAll(Collection<T> datas) {
        for (T data : datas) {
            items.add(new SelectableItem<>(data));
        }
        notifyDataSetChanged();
    }

    public SelectableItem<T> getSelectableItem(int position) {
        return items.get(position);
    }

    public boolean isSelected(int position) {
        return items.get(position).isSelected();
    }

    public void setSelected(int position, boolean isSelected) {
        // Passes a null view to the listener, since no click is involved.
        changeSelected(null, position, isSelected);
    }

    /**
     * The listener kept in this class's own field is told; subclasses may override the getter.
     */
    private void changeSelected(View v, int position, boolean isSelected) {
        items.get(position).setSelected(isSelected);
        notifyItemChanged(position);
        if (onItemSelectChangeListener != null) {
            onItemSelectChangeListener.onSelectChange(v, position, isSelected);
        }
    }

    public void selectedNone() {
        for (SelectableItem<T> item : items) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public void selectedAll() {
        for (SelectableItem<T> item : items) {
            item.setSelected(true);
        }
        notifyDataSetChanged();
    }

    public OnItemSelectChangeListener getOnItemSelectChangeListener() {
        return onItemSelectChangeListener;
    }

    public void setOnItemSelectChangeListener(OnItemSelectChangeListener onItemSelectChangeListener) {
        this.onItemSelectChangeListener = onItemSelectChangeListener;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        SelectableItem<T> item = items.get(position);
        holder.bind(item.getData(), item.isSelected());
        // A new click listener replaces the old one on each bind, so a recycled view never toggles
        // the item it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, because items may have
                // moved since. NO_POSITION means the holder is being removed or the layout is
                // pending, and the click is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    changeSelected(v, pos, !isSelected(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemSelectChangeListener {
        void onSelectChange(View v, int position, boolean isSelected);
    }

    public static class SelectableItem<T> {
        private final T data;
        private boolean selected;

        /**
         * Package-private, so items come from addAll and start unselected.
         */
        SelectableItem(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static abstract class SelectableViewHolder<T> extends RecyclerView.ViewHolder {

        public SelectableViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Shows the item and whether it is selected.
         */
        public abstract void bind(T data, boolean isSelected);
    }
}
