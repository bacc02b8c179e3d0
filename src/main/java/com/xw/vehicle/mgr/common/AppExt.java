/*
 * Callbacks shared code uses for app-specific login navigation and message-list refresh.
 */
package com.xw.vehicle.mgr.common;

import android.app.Activity;

/**
 * 用于App分支的功能
 */
public interface AppExt {
    void toLoginActivity(Activity activity);

    void notifyMessageListUpdate();
}
