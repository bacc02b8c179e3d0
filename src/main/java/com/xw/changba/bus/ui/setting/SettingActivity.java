/*
 * Settings screen that routes row taps to password reset, mobile change, cache clearing and
 * logout. The cache size label is computed from getCacheDir at start and recomputed after a
 * successful clear. Logout first unbinds the push account. Only on success does it clear the API
 * interceptor state, open login and finish; on failure the user stays here and sees a toast.
 */
package com.xw.changba.bus.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.changba.bus.ui.misc.UpdatePwdActivity;
import com.xw.dialog.lib.WarnDialog;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiRequestInterceptor;
import com.xw.vehicle.mgr.common.util.DataCleanManager;

/**
 * 系统设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_setting);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.ll_resetPwd).setOnClickListener(this);
        findViewById(R.id.ll_modifyMobile).setOnClickListener(this);
        findViewById(R.id.ll_clearCache).setOnClickListener(this);
        findViewById(R.id.ll_update).setOnClickListener(this);
        // A single listener, this activity, serves every row and dispatches on the view id in
        // onClick.
        findViewById(R.id.btn_logout).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_app_version)).setText(AppUtil.getAppVersionName(this));
        ((TextView) findViewById(R.id.tv_app_cache)).setText(DataCleanManager.getDisSizeStr(getCacheDir()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_resetPwd:
                startActivity(UpdatePwdActivity.actionResetPwd(this));
                break;
            case R.id.ll_modifyMobile:
                startActivity(new Intent(this, ModifyMobileActivity.class));
                break;
            case R.id.ll_clearCache:
                // The cache is cleared only after the user confirms in the warning dialog.
                WarnDialog.submitWarn(this, "确定清除缓存？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result says whether clearing succeeded; the size label is refreshed
                        // only on success, so a failure leaves the old figure.
                        boolean isClean = DataCleanManager.cleanInternalCache(SettingActivity.this);
                        if (isClean) {
                            AppUtil.showToast(SettingActivity.this, "缓存清除成功");
                            ((TextView) findViewById(R.id.tv_app_cache)).setText(DataCleanManager.getDisSizeStr(getCacheDir()));
                        } else {
                            AppUtil.showToast(SettingActivity.this, "缓存清除失败");
                        }
                    }
                }).show();
                break;
            case R.id.btn_logout:
                WarnDialog.logout(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).show();
                break;
        }
    }

    public void logout() {
        // The loading dialog covers the asynchronous unbind and is dismissed in both outcomes.
        showLoadingDialog();
        // 解绑账号。
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                // This runs only after the unbind succeeds, so a failed unbind leaves the session
                // and screen unchanged.
                ApiRequestInterceptor.getInstance().clear();
                AppModel.model().toLoginActivity(SettingActivity.this);
                finish();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                dismissLoadingDialog();
                AppUtil.showToast(SettingActivity.this, "退出登录失败，请重试");
            }
        });
    }
}
