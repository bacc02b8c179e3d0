// Stand-in for the Alibaba Cloud push SDK (not served): receives the push messages that reach this device.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface MessageReceiver {
    void onMessage(Context context, String title, String content);
}
