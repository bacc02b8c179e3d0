/*
 * Wraps an API subscription in a progress dialog, which is shown on start and dismissed on
 * completion or error through messages posted to a ProgressDialogHandler. On error code 553 it
 * shows a login-expired dialog whose button clears the interceptor and opens the login screen.
 * Other errors that carry a non-empty message become a toast. The handler reports dialog
 * cancellation through onCancelProgress, which unsubscribes so the request's later results are no
 * longer delivered.
 */
package com.xw.changba.bus.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.xw.changba.bus.AppModel;
import com.xw.dialog.lib.WarnDialog;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.api.ApiRequestInterceptor;
import com.xw.vehicle.mgr.common.api.ErrorSubscriber;
import com.xw.vehicle.mgr.common.api.ProgressCancelListener;
import com.xw.vehicle.mgr.common.api.ProgressDialogHandler;

public abstract class ProgressSubscriber<T> extends ErrorSubscriber<T> implements ProgressCancelListener {
  private ProgressDialogHandler mProgressDialogHandler;
  private Context context;

  public ProgressSubscriber(Context context) {
    this.context = context;
    // Passing this as the cancel listener lets a cancelled dialog call onCancelProgress below.
    mProgressDialogHandler = new ProgressDialogHandler(context, this, true);
  }

  public ProgressSubscriber(Context context, String loadHint) {
    this.context = context;
    mProgressDialogHandler = new ProgressDialogHandler(context, loadHint, this, true);
  }

  private void showProgressDialog() {
    if (mProgressDialogHandler != null) {
      // The dialog is driven by a message to the handler rather than touched directly, so the work
      // runs on the handler's own thread whichever thread calls this.
      mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
    }
  }

  private void dismissProgressDialog() {
    if (mProgressDialogHandler != null) {
      mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
    }
  }

  @Override
  public void onStart() {
    showProgressDialog();
  }

  @Override
  public void onCompleted() {
    dismissProgressDialog();
  }

  @Override
  protected void onError(ApiException ex) {
    dismissProgressDialog();
    // Unlike NoneProgressSubscriber, this class does not renew the token on code 553; the user has
    // to log in again.
    if (ex.code == 553) {
      // The cast requires the constructor's context to be an Activity whenever a 553 error can
      // arrive; a non-Activity context throws ClassCastException here.
      WarnDialog.loginInvalid((Activity) context, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          ApiRequestInterceptor.getInstance().clear();
          AppModel.model().toLoginActivity((Activity) context);
        }
      });
    } else if (!TextUtils.isEmpty(ex.message)) {
      // An error with a null or empty message only dismisses the dialog and shows nothing.
      AppUtil.showToast(context, ex.message);
    }
  }


  @Override
  public void onCancelProgress() {
    // Unsubscribing stops the delivery of onNext and onCompleted for a request that is still in
    // flight.
    if (!this.isUnsubscribed()) {
      this.unsubscribe();
    }
  }
}
