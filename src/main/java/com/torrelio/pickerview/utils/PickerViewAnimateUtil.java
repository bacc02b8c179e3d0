/*
 * Maps a picker's gravity to its animation resource: Gravity.BOTTOM gives the slide-in or
 * slide-out animation depending on isInAnimation, and every other gravity yields -1.
 */
package com.torrelio.pickerview.utils;

import android.view.Gravity;

import com.torrelio.pickerview.R;

/** 
 * PickerView dismiss或show时的动画计算
 */
public class PickerViewAnimateUtil {

	private static final int INVALID = -1;

	/**
	 * 计算出该添加的动画
	 */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return INVALID;
    }
}
