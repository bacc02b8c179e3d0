// Stand-in for the Alibaba Cloud push SDK (not served): this device's push service. There is no push server here:
// a message is handed to it with onMessageArrived (tests do that) and reaches the registered receiver.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class CloudPushService {
    private final Context context;
    private MessageReceiver receiver;
    private String account;

    public CloudPushService(Context context) {
        this.context = context;
    }

    public void register(CommonCallback callback) {
        callback.onSuccess(UUID.randomUUID().toString());
    }

    public void setMessageReceiver(MessageReceiver receiver) {
        this.receiver = receiver;
    }

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        String old = account;
        account = null;
        callback.onSuccess(old);
    }

    /** The account the device is bound to, null when none. */
    public String getAccount() {
        return account;
    }

    /** A push message arrives; the receiver gets it on the main thread. */
    public void onMessageArrived(final String title, final String content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.onMessage(context, title, content);
            }
        });
    }
}
