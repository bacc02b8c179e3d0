/*
 * Runs a phone-number sign-up screen: the user asks for an SMS verification code, types the code
 * and a password twice, then submits. onClick routes the two buttons. The code button calls
 * sendVFCode, and a successful send starts the shared TimeCount. The commit button runs checkData
 * before register. TimeCount locks the code button for sixty seconds and shows the seconds left on
 * it. A successful registration closes the screen, and validation failures and server errors are
 * reported as toasts.
 */
package com.xw.changba.bus.ui.misc;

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

/**
 * Description:注册
 * <p/>
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    TextView tvGetVFCode;
    EditText edMobile;
    EditText edVFCode;
    EditText edPassword;
    EditText edAffirmPassword;

    /**
     * One sixty-second countdown, built once in onCreate and restarted after each successful send;
     * it only touches tvGetVFCode, so that view must be bound before any send can succeed.
     */
    TimeCount timeCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_register);

        tvGetVFCode = (TextView) findViewById(R.id.btn_get_vf_code);
        edMobile = (EditText) findViewById(R.id.ed_mobile);
        edVFCode = (EditText) findViewById(R.id.ed_vf_code);
        edPassword = (EditText) findViewById(R.id.ed_password);
        edAffirmPassword = (EditText) findViewById(R.id.ed_affirm_password);

        tvGetVFCode.setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);

        // Total of 60 * 1000 ms with a 1000 ms interval, so the label changes once per second.
        timeCount = new TimeCount(60 * 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_vf_code://获取验证码
            {
                String mobileStr = edMobile.getText().toString();
                // Only emptiness is checked; any non-empty text is sent exactly as typed,
                // untrimmed.
                if (TextUtils.isEmpty(mobileStr)) {
                    AppUtil.showToast(this, "请先输入手机号");
                } else {
                    sendVFCode(mobileStr);
                }
            }
            break;
            case R.id.btn_commit://注册
            {
                if (checkData()) {
                    register();
                }
            }
            break;
        }
    }

    public void sendVFCode(String mobile) {
        AppModel.model().sendVerifyCode(mobile, new ProgressSubscriber<String>(this, getString(R.string.network_hint_sending)) {
            @Override
            public void onNext(String s) {
                // The countdown starts only after a successful response, so a failed send leaves
                // the button clickable for an immediate retry.
                timeCount.start();
                AppUtil.showToast(RegisterActivity.this, "验证码已发送");
            }

            @Override
            public void onError(Throwable e) {
                // Overrides the Throwable overload of onError; super runs first, then the retry
                // toast is added.
                super.onError(e);
                AppUtil.showToast(RegisterActivity.this, "验证码发送失败，请稍候重试");
            }
        });
    }

    private void register() {
        String mobile = edMobile.getText().toString();
        String vfCode = edVFCode.getText().toString();
        String password = edPassword.getText().toString();
        // Reads the fields again instead of reusing checkData's reads; the confirm field is never
        // sent and only gates this call.
        AppModel.model().register(mobile, vfCode, password, new ProgressSubscriber<String>(this) {
            @Override
            public void onNext(String s) {
                AppUtil.showToast(RegisterActivity.this, "注册成功");
                finish();
            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                // Code 1000 gets its own already-registered toast; for any other code this method
                // shows the generic failure toast only when the exception has no message, so a
                // non-empty message is left to super.onError.
                if (ex.code == 1000) {
                    AppUtil.showToast(RegisterActivity.this, "注册失败，帐号已被注册");
                } else if (TextUtils.isEmpty(ex.message)) {
                    AppUtil.showToast(RegisterActivity.this, "注册失败");
                }
            }
        });
    }

    private boolean checkData() {
        // Checks run in field order and stop at the first failure, so each tap shows one toast;
        // for example, an empty code plus mismatched passwords reports only the missing code.
        // Passwords must match exactly, spaces included.
        boolean ok = false;
        if (TextUtils.isEmpty(edMobile.getText().toString())) {
            AppUtil.showToast(this, "请先输入手机号");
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
            // Clickability is switched off again on every tick, so the button stays locked for the
            // whole countdown; onFinish is the only place that unlocks it.
            tvGetVFCode.setClickable(false);
            // Integer division of the remaining milliseconds: 59400 shows 59秒, and 800 shows 0秒.
            tvGetVFCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            tvGetVFCode.setText("获取验证码");
            tvGetVFCode.setClickable(true);
        }
    }
}
