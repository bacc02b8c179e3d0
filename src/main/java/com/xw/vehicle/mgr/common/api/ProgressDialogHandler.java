/*
 * A Handler that owns at most one ProgressDialog. SHOW builds the dialog lazily and shows it
 * unless it is already showing. DISMISS closes it and drops the reference, so the next SHOW builds
 * a new one. Both run on the Looper of the thread that created this Handler.
 */
package com.xw.vehicle.mgr.common.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * 消息 1 显示进度对话框，消息 2 关闭；用户取消对话框时通知 ProgressCancelListener
 */
public class ProgressDialogHandler extends Handler {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private final Context context;
    private final String hint;
    private final ProgressCancelListener listener;
    private final boolean cancelable;
    private ProgressDialog dialog;

    public ProgressDialogHandler(Context context, ProgressCancelListener listener, boolean cancelable) {
        this(context, "请稍候...", listener, cancelable);
    }

    public ProgressDialogHandler(Context context, String hint, ProgressCancelListener listener, boolean cancelable) {
        this.context = context;
        this.hint = hint;
        this.listener = listener;
        this.cancelable = cancelable;
    }

    private void showProgressDialog() {
        // A finishing Activity cannot host a new window, so the show request is dropped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(hint);
            dialog.setCancelable(cancelable);
            // Only the back key can cancel, and only when cancelable is true; touches outside
            // never do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // listener may be null. A canceled dialog stays in the field until DISMISS
                    // arrives, so a later SHOW shows it again.
                    if (listener != null) {
                        listener.onCancelProgress();
                    }
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (dialog != null) {
            // dismiss() is skipped once the Activity is destroyed, since its window is already
            // gone. The reference is cleared in both cases.
            if (dialog.isShowing() && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                showProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
