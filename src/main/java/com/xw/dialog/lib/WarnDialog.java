/*
 * Builds AlertDialogs. normal is the base form with a title, a message and two buttons, and the
 * confirm helpers fill it with fixed Chinese text. leftTicketTip is a one-button notice, and
 * loginInvalid builds and shows a non-cancelable dialog.
 */
package com.xw.dialog.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示与确认对话框；除 loginInvalid 外均由调用方 show()
 */
public class WarnDialog {

    /**
     * The negative button has no listener, so it only dismisses the dialog. onPositive runs on the
     * positive button alone.
     */
    public static Dialog normal(Context context, String title, String message, String positiveText,
                                String negativeText, DialogInterface.OnClickListener onPositive) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, onPositive)
                .setNegativeButton(negativeText, null)
                .create();
    }

    /**
     * Uses the title "提示", with "确定" to confirm and "取消" to cancel. logout and cancelOrder reuse
     * it, each with its own message.
     */
    public static Dialog submitWarn(Context context, String message, DialogInterface.OnClickListener onConfirm) {
        return normal(context, "提示", message, "确定", "取消", onConfirm);
    }

    public static Dialog logout(Context context, DialogInterface.OnClickListener onConfirm) {
        return submitWarn(context, "确定退出登录？", onConfirm);
    }

    public static Dialog cancelOrder(Context context, DialogInterface.OnClickListener onConfirm) {
        return submitWarn(context, "确定取消该订单？", onConfirm);
    }

    /**
     * Its single button has no listener and only closes the dialog.
     */
    public static Dialog leftTicketTip(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle("本月余座")
                .setMessage("本月余座是本月月票未售出的座位，可按次购买次票，每张次票乘车一次。")
                .setPositiveButton("知道了", null)
                .create();
    }

    /**
     * Shows itself; it can only be left through the button, which runs onConfirm.
     */
    public static Dialog loginInvalid(Activity activity, DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("登录已失效，请重新登录")
                .setPositiveButton("确定", onConfirm)
                .setCancelable(false)
                .show();
    }
}
