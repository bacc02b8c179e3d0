/*
 * Turns the multi-select SelectableAdapter into single selection. The constructor installs
 * singleSelectChangeListener on the base class, so each base-class selection change passes through
 * checkSelected. checkSelected keeps selectedPosition in step with the items' flags before the
 * caller's own listener, held separately, is told. When enableSelectNone is false, one item is
 * kept selected, starting from position 0.
 */
package com.xw.vehicle.mgr.common.adapter;

import android.view.View;

/**
 * 单选列表的适配器
 */
public abstract class SingleSelectableAdapter<T, VH extends SelectableAdapter.SelectableViewHolder<T>> extends
        SelectableAdapter<T, VH> {

    /**
     * -1 means nothing is selected; otherwise it holds the single selected position.
     */
    private int selectedPosition = -1;
    private final boolean enableSelectNone;
    private SelectableAdapter.OnItemSelectChangeListener onItemSelectChangeListener;

    /**
     * Runs checkSelected before forwarding, so selectedPosition is already updated when the
     * caller's listener runs.
     */
    SelectableAdapter.OnItemSelectChangeListener singleSelectChangeListener = new SelectableAdapter.OnItemSelectChangeListener() {
        @Override
        public void onSelectChange(View v, int position, boolean isSelected) {
            checkSelected(position, isSelected);
            if (onItemSelectChangeListener != null) {
                onItemSelectChangeListener.onSelectChange(v, position, isSelected);
            }
        }
    };

    public SingleSelectableAdapter() {
        this(true);
    }

    public SingleSelectableAdapter(boolean enableSelectNone) {
        this.enableSelectNone = enableSelectNone;
        super.setOnItemSelectChangeListener(singleSelectChangeListener);
    }

    /**
     * Keeps at most one item selected. Selecting a new item first records the new position, then
     * deselects the old one, so the deselect callback for the old position is ignored because it
     * no longer matches selectedPosition, and marks the new one selected if it isn't yet.
     */
    private void checkSelected(int position, boolean isSelected) {
        if (selectedPosition < 0) {
            // 当前并无选中
            if (isSelected) {
                // 选中操作
                selectedPosition = position;
                if (!isSelected(position)) {
                    super.setSelected(position, true);
                }
            }
        } else {
            // 当前有选中
            if (selectedPosition == position) {
                // 重复点击已选中的选项，若允许不选中，则设为-1
                if (!enableSelectNone && !isSelected) {
                    // 不允许不选中
                    super.setSelected(position, true);
                } else if (!isSelected) {
                    // 允许不选中，令选中位置为-1
                    selectedPosition = -1;
                    if (isSelected(position)) {
                        super.setSelected(position, false);
                    }
                }
            } else {
                // 当前选中位置有变化
                if (isSelected) {
                    // 选中操作才有效
                    int oldPosition = selectedPosition;
                    selectedPosition = position;
                    super.setSelected(oldPosition, false);
                    if (!isSelected(position)) {
                        super.setSelected(position, true);
                    }
                }
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public T getSelectedItem() {
        // Returns null when nothing is selected; otherwise reads the data of the item at
        // selectedPosition, which must still be in range.
        return selectedPosition >= 0 ? getSelectableItem(selectedPosition).getData() : null;
    }

    @Override
    public OnItemSelectChangeListener getOnItemSelectChangeListener() {
        return onItemSelectChangeListener;
    }

    @Override
    public void setOnItemSelectChangeListener(
            OnItemSelectChangeListener onItemSelectChangeListener) {
        // Keeps the caller's listener here instead of in the base class, whose slot must stay
        // singleSelectChangeListener.
        this.onItemSelectChangeListener = onItemSelectChangeListener;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // With enableSelectNone false and nothing selected yet, binding position 0 marks its item
        // selected directly. This skips checkSelected and the listeners, so the first item becomes
        // the default.
        if (selectedPosition == -1) {
            if (!enableSelectNone && position == 0) {
                getSelectableItem(position).setSelected(true);
                selectedPosition = 0;
            }
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void selectedNone() {
        // After the base class clears every item, a mode that forbids no selection selects
        // position 0 again.
        super.selectedNone();
        if (enableSelectNone) {
            selectedPosition = -1;
        } else {
            super.setSelected(0, true);
            selectedPosition = 0;
        }
    }

    /**
     * Ignored, since selecting all would break single selection.
     */
    @Override
    public void selectedAll() {
        // 单选模式不支持全选操作
        return;
    }

    @Override
    public void setSelected(int position, boolean isSelected) {
        // Routed through checkSelected, so external calls follow the same single-selection rule as
        // base-class changes.
        checkSelected(position, isSelected);
    }

    public void setSelected(int position) {
        checkSelected(position, true);
    }
}
