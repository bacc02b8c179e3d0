/*
 * Wheel adapter for a run of consecutive integers: position i maps to minValue + i, which is
 * formatted for display and parsed back for lookup.
 */
package com.torrelio.pickerview.adapter;

/**
 * 数字范围的滚轮适配器，第 i 项为 minValue + i，按 format 显示
 */
public class NumericWheelAdapter implements WheelAdapter<String> {

    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so 1 to 12 gives 12 - 1 + 1 = 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int pos) {
        return String.format(format, minValue + pos);
    }

    @Override
    public int indexOf(String item) {
        // Inverse of getItem: with min 1 and format "%02d", the item "01" parses to 1 and gives
        // position 0.
        return Integer.parseInt(item) - minValue;
    }
}
