/*
 * Base activity that wraps its context for Calligraphy fonts and owns one lazily created loading
 * dialog, which the show and dismiss calls share.
 */
package com.xw.changba.bus.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.xw.changba.bus.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 各界面的基类：应用字体（Calligraphy）、加载对话框、应用名称
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before the activity is created, lets inflated views pick up the
        // Calligraphy font settings.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * 显示加载对话框；可在任意线程调用
     */
    public void showLoadingDialog() {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise; the dialog is created once and reused, and the isShowing check keeps it from
        // being shown twice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(BaseActivity.this);
                    loadingDialog.setMessage(getString(R.string.network_hint_waiting));
                    // Outside touches do not close it, but the back key still can, because dialogs
                    // are cancelable by default.
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * 关闭加载对话框；可在任意线程调用（如 SDK 回调中）
     */
    public void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public String getAppName(Context context) {
        // Reads the application label through the package manager of the given context.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
