/*
 * Wires the push SDK into the app. init must run before the cloud push service is fetched, and
 * then a message receiver and the device registration are set on that service. A received message
 * logs only its title and calls notifyMessageListUpdate on the given AppExt; its content is not
 * read. Registration success and failure are only logged.
 */
package com.xw.ext.push.alicloud;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.xw.vehicle.mgr.common.AppExt;

import timber.log.Timber;

/**
 * Starts the push service and registers the device; every push message received tells the app to
 * reload its message list.
 */
public class AliCloudPushExt {

    public static void initialize(Application app, final AppExt appExt) {
        PushServiceFactory.init(app);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.setMessageReceiver(new MessageReceiver() {
            @Override
            public void onMessage(Context context, String title, String content) {
                Timber.v("PushService::onMessage::" + title);
                // Title and content are not passed on, so whatever listens must reload the list
                // itself.
                appExt.notifyMessageListUpdate();
            }
        });
        pushService.register(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Timber.v("PushService::register::Success::" + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Timber.v("PushService::register::Failed::" + errorCode + "::" + errorMessage);
            }
        });
    }
}
