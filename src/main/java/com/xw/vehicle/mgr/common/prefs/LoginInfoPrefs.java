/*
 * Keeps the last login in a private SharedPreferences file through a lazily built singleton. Reads
 * return "" when nothing is stored.
 */
package com.xw.vehicle.mgr.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存最近一次登录的帐号（手机号）和密码
 */
public class LoginInfoPrefs {

    private static final String PREFERENCE_NAME = "bus__login_info_prefs";
    private static final String USER_NAME = "bus__user_name";
    private static final String PASSWORD = "bus__password";

    private static LoginInfoPrefs instance = null;
    private final SharedPreferences prefs;

    /**
     * Only the first call's context is used, and later contexts are ignored. The method is
     * synchronized so two threads cannot build two instances.
     */
    public static synchronized LoginInfoPrefs getInstance(final Context context) {
        if (instance == null) {
            instance = new LoginInfoPrefs(context);
        }
        return instance;
    }

    private LoginInfoPrefs(final Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void saveLoginInfo(String userName, String password) {
        // apply() updates memory at once and writes to disk in the background.
        prefs.edit().putString(USER_NAME, userName).putString(PASSWORD, password).apply();
    }

    public String getUserName() {
        return prefs.getString(USER_NAME, "");
    }

    public String getPassword() {
        return prefs.getString(PASSWORD, "");
    }

    /**
     * Keeps the user name; clearLoginInfo removes both values.
     */
    public void clearPassword() {
        prefs.edit().remove(PASSWORD).apply();
    }

    public void clearLoginInfo() {
        prefs.edit().remove(USER_NAME).remove(PASSWORD).apply();
    }
}
