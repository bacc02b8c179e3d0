/*
 * Key and value for one info row; the two-argument constructor leaves valueColor 0, which
 * InfoViewHolder renders with the layout's default color.
 */
package com.xw.changba.bus.ui.product;

class InfoItem {
    public String key;
    public String value;
    public int valueColor;

    public InfoItem(String key, String value, int valueColor) {
        this.key = key;
        this.value = value;
        this.valueColor = valueColor;
    }

    public InfoItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
