/*
 * Stores short-lived UI settings in a private SharedPreferences file, reached through a lazily
 * created singleton. One boolean flag records whether the dispatch-order tip has been closed, and
 * reset clears every key in the file.
 */
package com.xw.changba.bus.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存临时性的设置
 */

public class TempSet {

    private final String NAME = "temp_set";

    private SharedPreferences prefs;

    private static TempSet instance = null;

    private static final String KEY_ORDER_TIP = "order_tip";

    /**
     * The method is synchronized so concurrent first calls cannot build two instances; the Context
     * passed on the very first call is the one used to open the file.
     */
    public static synchronized TempSet getInstance(Context context) {
        if (instance == null) {
            instance = new TempSet(context);
        }
        return instance;
    }

    private TempSet(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 派车单弹窗是否关闭
     */
    public boolean isOrderTipClosed() {
        // Reads false until setOrderTipClose(true) has been written, or again after reset.
        return prefs.getBoolean(KEY_ORDER_TIP, false);
    }

    /**
     * 关闭或打开派车点提醒
     * @param isClose true--关闭 false--打开
     */
    public void setOrderTipClose(boolean isClose) {
        prefs.edit().putBoolean(KEY_ORDER_TIP, isClose).apply();
    }

    /**
     * 重置设置
     */
    public void reset() {
        prefs.edit().clear().apply();
    }
}
