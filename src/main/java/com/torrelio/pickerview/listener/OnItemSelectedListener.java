package com.torrelio.pickerview.listener;

/**
 * Listener when the item is selected
 */
public interface OnItemSelectedListener {
	/**
	 * index is the wheel position of the item that became selected.
	 */
	void onItemSelected(int index);
}
