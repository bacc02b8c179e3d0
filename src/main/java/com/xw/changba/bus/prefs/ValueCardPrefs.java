/*
 * Persists whether the membership card balance is hidden, in its own private SharedPreferences
 * file reached through a lazily created singleton; hiddenBalance writes the flag and balanceHidden
 * reads it back.
 */
package com.xw.changba.bus.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存会员卡相关的设置
 */

public class ValueCardPrefs {

    private static final String PREFERENCE_NAME = "bus__value_card_prefs";

    private final SharedPreferences prefs;

    private static ValueCardPrefs instance = null;

    public static synchronized ValueCardPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ValueCardPrefs(context);
        }
        return instance;
    }

    private ValueCardPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }


    /**
     * Despite the key name, the stored value means hidden: true hides the balance.
     */
    private static final String BALANCE_SHOW = "bus__balance_show";

    /***
     * 隐藏显示金额
     */
    public void hiddenBalance(boolean hidden) {
        prefs.edit().putBoolean(BALANCE_SHOW, hidden).apply();
    }

    public boolean balanceHidden() {
        // Defaults to false, so the balance shows until the user hides it.
        return prefs.getBoolean(BALANCE_SHOW, false);
    }

}
