/*
 * Changes the account's mobile number in two verified steps. The field starts with the logged-in
 * number, and the first submit checks a code for it. On success, nextStep sets
 * checkOldMobileCompleted, clears the inputs and resets the countdown, so the same button then
 * sends the new number and its code to changeMobile. A successful change clears saved login info
 * and returns the user to login. TimeCount limits code requests to one per 60 seconds.
 */
package com.xw.changba.bus.ui.setting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.bean.User;
import com.xw.vehicle.mgr.common.prefs.LoginInfoPrefs;
import com.xw.vehicle.mgr.common.prefs.UserInfoPrefs;

/**
 * 更换手机
 */

public class ModifyMobileActivity extends BaseActivity {
    private EditText et_mobile, et_vfCode;
    private Button submitBtn;
    private TextView getVFCodeBtn;
    private TimeCount timeCount;
    /**
     * Selects what the submit button does: false checks the old number, true submits the new one.
     */
    private boolean checkOldMobileCompleted = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_modify_mobile);
        // 60 000 ms in total with a tick every 1000 ms, giving about sixty one-second updates on
        // the code button.
        timeCount = new TimeCount(60 * 1000, 1000);
        initViews();
    }

    @Override
    protected void onDestroy() {
        timeCount.cancel();
        super.onDestroy();
    }

    private void initViews() {
        User loginUser = UserInfoPrefs.getInstance(getApplicationContext()).getUser();
        et_mobile = findViewById(R.id.et_mobile);
        // Prefilled with the current number, so the first step verifies that number unless the
        // user edits it.
        et_mobile.setText(loginUser.mobile);
        et_vfCode = findViewById(R.id.et_vfCode);
        submitBtn = findViewById(R.id.btn_submit);
        getVFCodeBtn = findViewById(R.id.tv_getCode);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = et_mobile.getText().toString().trim();
                String code = et_vfCode.getText().toString().trim();
                if (!checkOldMobileCompleted) {
                    checkVerifyCode(mobile, code);
                } else {
                    changeMobile(mobile, code);
                }
            }
        });
        getVFCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = et_mobile.getText().toString().trim();
                getVFCode(mobile);
            }
        });
    }

    private void nextStep() {
        checkOldMobileCompleted = true;
        et_mobile.setHint("请输入新手机号");
        submitBtn.setText("确认更换");
        et_mobile.setText("");
        et_vfCode.setText("");
        // cancel alone does not call onFinish, so onFinish is called directly to restore the
        // button text and make the button clickable for the new number.
        timeCount.cancel();
        timeCount.onFinish();
    }

    private void getVFCode(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            AppUtil.showToast(this, "请输入手机号");
            return;
        }
        AppModel.model().sendVerifyCode(mobile, new ProgressSubscriber<String>(this, getString(R.string.network_hint_sending)) {
            @Override
            public void onNext(String s) {
                // The countdown starts only after the server accepts the send, so a failed request
                // leaves the button usable.
                timeCount.start();
                AppUtil.showToast(ModifyMobileActivity.this, "验证码已发送");
            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                AppUtil.showToast(ModifyMobileActivity.this, "验证码发送失败，请稍候重试");
            }
        });
    }

    private void checkVerifyCode(String mobile, String vfCode) {
        if (TextUtils.isEmpty(mobile)) {
            AppUtil.showToast(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(vfCode)) {
            AppUtil.showToast(this, "请输入验证码");
            return;
        }
        // Success moves to the second step; on failure the flag stays false, so the user can retry
        // the same step.
        AppModel.model().checkVerifyCode(mobile, vfCode, new ProgressSubscriber<String>(this) {
            @Override
            public void onNext(String s) {
                nextStep();
            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                AppUtil.showToast(ModifyMobileActivity.this, "验证码校验失败，请稍候重试");
            }
        });
    }

    private void changeMobile(String mobile, String vfCode) {
        if (TextUtils.isEmpty(mobile)) {
            AppUtil.showToast(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(vfCode)) {
            AppUtil.showToast(this, "请输入验证码");
            return;
        }
        AppModel.model().changeMobile(mobile, vfCode, new ProgressSubscriber<String>(this) {
            @Override
            public void onNext(String s) {
                AppUtil.showToast(ModifyMobileActivity.this, "手机号更换成功");
                // Login info is cleared before the login screen opens, and finish then removes
                // this screen.
                LoginInfoPrefs.getInstance(ModifyMobileActivity.this).clearLoginInfo();
                AppModel.model().toLoginActivity(ModifyMobileActivity.this);
                finish();
            }
        });
    }

    /**
     * Counts down after a code is sent and keeps the code button unclickable while it runs.
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getVFCodeBtn.setClickable(false);
            // Shows whole seconds left, truncated: 59 500 ms displays as "59秒".
            getVFCodeBtn.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getVFCodeBtn.setText("获取验证码");
            getVFCodeBtn.setClickable(true);
        }
    }
}
