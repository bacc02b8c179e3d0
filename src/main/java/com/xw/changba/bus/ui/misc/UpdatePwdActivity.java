/*
 * Handles a password change confirmed by an SMS verification code, shared by a forgot-password
 * entry and a reset-password entry. The two static factories build the launching Intent with an
 * action extra, and onCreate reads that extra only to choose the banner title. getVFCode requests
 * a code and starts the sixty-second TimeCount on success. The commit button runs checkData and
 * then setPassword. A successful change clears the saved password, opens login and closes this
 * screen.
 */
package com.xw.changba.bus.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.prefs.LoginInfoPrefs;
import com.xw.vehicle.mgr.common.widget.BannerView;

/**
 * Description:找回密码
 * <p/>
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key whose value is one of the two action constants below; the value only decides the
     * banner title.
     */
    private final static String EXTRA_ACTION_KEY = "extra_action_key";
    private final static String EXTRA_ACTION_RESET_PWD = "extra_action_reset_pwd";
    private final static String EXTRA_ACTION_FORGET_PWD = "extra_action_forget_pwd";
    private EditText edMobile;
    private EditText edVFCode;
    private EditText edPassword;
    private EditText edAffirmPassword;
    private TextView tvGetVFCode;
    private TimeCount timeCount;

    /**
     * Intent for the reset flow; apart from its title, the screen behaves exactly as in the forget
     * flow.
     */
    public static Intent actionResetPwd(Context context) {
        Intent intent = new Intent(context, UpdatePwdActivity.class);
        intent.putExtra(EXTRA_ACTION_KEY, EXTRA_ACTION_RESET_PWD);
        return intent;
    }

    public static Intent actionForgetPwd(Context context) {
        Intent intent = new Intent(context, UpdatePwdActivity.class);
        intent.putExtra(EXTRA_ACTION_KEY, EXTRA_ACTION_FORGET_PWD);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_get_pwd);

        tvGetVFCode = (TextView) findViewById(R.id.btn_get_vf_code);
        edMobile = (EditText) findViewById(R.id.ed_mobile);
        edVFCode = (EditText) findViewById(R.id.ed_vf_code);
        edPassword = (EditText) findViewById(R.id.ed_password);
        edAffirmPassword = (EditText) findViewById(R.id.ed_affirm_password);

        tvGetVFCode.setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);

        timeCount = new TimeCount(60 * 1000, 1000);

        // Expects the Intent to carry extras, which both factories provide. Any value other than
        // the forget action, including a missing key, gives the reset title.
        String actionKey = getIntent().getExtras().getString(EXTRA_ACTION_KEY);
        BannerView bannerView = (BannerView) findViewById(R.id.banner_view);
        bannerView.setTitle(TextUtils.equals(actionKey, EXTRA_ACTION_FORGET_PWD) ? "找回密码" : "重置密码");
    }

    @Override
    protected void onDestroy() {
        timeCount.cancel();
        super.onDestroy();
    }

    public void getVFCode(String mobile) {
        AppModel.model().sendVerifyCode(mobile, new ProgressSubscriber<String>(this, getString(R.string.network_hint_sending)) {
            @Override
            public void onNext(String s) {
                // The countdown begins only on a successful send, so a failure leaves the button
                // usable at once.
                timeCount.start();
                AppUtil.showToast(UpdatePwdActivity.this, "验证码已发送");
            }

            @Override
            public void onError(Throwable e) {
                // Overrides the Throwable overload; super runs before the retry toast.
                super.onError(e);
                AppUtil.showToast(UpdatePwdActivity.this, "验证码发送失败，请稍候重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_vf_code://获取验证码
            {
                String mobileStr = edMobile.getText().toString();
                // Only emptiness is checked; the number is sent untrimmed.
                if (TextUtils.isEmpty(mobileStr)) {
                    AppUtil.showToast(this, "请输入手机号");
                } else {
                    getVFCode(mobileStr);
                }
            }
            break;
            case R.id.btn_commit://设置密码
            {
                if (checkData()) {
                    setPassword();
                }
            }
            break;
        }
    }

    private void setPassword() {
        String mobile = edMobile.getText().toString();
        String vfCode = edVFCode.getText().toString();
        String password = edPassword.getText().toString();
        // Sends the mobile, code and new password; the confirm field never leaves the screen and
        // only gates this call through checkData.
        AppModel.model().updatePwd(mobile, vfCode, password, new ProgressSubscriber<String>(this) {
            @Override
            public void onNext(String s) {
                AppUtil.showToast(UpdatePwdActivity.this, "密码设置成功");
                // The stored password is cleared before login opens, so no outdated password is
                // left in LoginInfoPrefs after the change.
                LoginInfoPrefs.getInstance(UpdatePwdActivity.this).clearPassword();
                AppModel.model().toLoginActivity(UpdatePwdActivity.this);
                finish();
            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                // Every API failure gets the same generic toast after super's handling, whatever
                // the code or message.
                AppUtil.showToast(UpdatePwdActivity.this, "操作失败");
            }
        });
    }

    private boolean checkData() {
        // Same first-failure-wins order as registration: one toast per tap, and the passwords must
        // match exactly, spaces included.
        boolean ok = false;
        if (TextUtils.isEmpty(edMobile.getText().toString())) {
            AppUtil.showToast(this, "请输入手机号");
        } else if (TextUtils.isEmpty(edVFCode.getText().toString())) {
            AppUtil.showToast(this, "请输入验证码");
        } else if (TextUtils.isEmpty(edPassword.getText().toString())) {
            AppUtil.showToast(this, "请输入密码");
        } else if (TextUtils.isEmpty(edAffirmPassword.getText().toString())) {
            AppUtil.showToast(this, "请输入确认密码");
        } else if (!TextUtils.equals(edPassword.getText().toString(), edAffirmPassword.getText().toString())) {
            AppUtil.showToast(this, "两次密码输入不一致");
        } else {
            ok = true;
        }
        return ok;
    }

    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick; only onFinish unlocks the button.
            tvGetVFCode.setClickable(false);
            // Whole seconds by integer division; for example, 30999 ms shows 30秒.
            tvGetVFCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            tvGetVFCode.setText("获取验证码");
            tvGetVFCode.setClickable(true);
        }
    }
}
