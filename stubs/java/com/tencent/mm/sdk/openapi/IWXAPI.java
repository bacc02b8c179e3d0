// Stand-in for the old WeChat SDK (billing; in no served artifact): the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    void registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands the request to WeChat; its answer comes to <app package>.wxapi.WXPayEntryActivity. */
    void sendReq(BaseReq req);

    /** Passes the answer that intent carries to handler.onResp. */
    void handleIntent(Intent intent, IWXAPIEventHandler handler);
}
