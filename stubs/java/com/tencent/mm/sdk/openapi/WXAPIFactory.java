// Stand-in for the old WeChat SDK (billing; in no served artifact). There is no WeChat here: every request is
// answered "cancelled" (errCode -2), unpaid, to <app package>.wxapi.WXPayEntryActivity, as WeChat answers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wxapi_err_code";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public void registerApp(String appId) {
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public void sendReq(BaseReq req) {
                Intent intent = new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, -2);
                context.startActivity(intent);
            }

            @Override
            public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
                handler.onResp(resp);
            }
        };
    }
}
