package com.xw.vehicle.mgr.common.util;

import android.text.TextUtils;

import java.util.List;

public class Texts {

    /**
     * ["A", "B", "C"] with " - " gives "A - B - C".
     */
    public static String coupledStrings(List<String> items, String separator) {
        return TextUtils.join(separator, items);
    }
}
