package com.torrelio.pickerview.listener;

/**
 * PickerView dismiss 时回调
 */
public interface OnDismissListener {
	/**
	 * Fired when the picker is dismissed; the argument is typed Object, so receivers cast it
	 * themselves.
	 */
	void onDismiss(Object o);
}
