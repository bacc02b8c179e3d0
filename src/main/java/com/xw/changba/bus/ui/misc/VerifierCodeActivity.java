/*
 * Logs a user in with a phone number and an SMS code instead of a password. The terms checkbox
 * enables or disables the login button. The send button requests a code and starts a sixty-second
 * lockout. The login button checks the input before calling verifyCodeLogin. On success the user
 * and the mobile/code pair are saved to preferences, and the main ride screen replaces this one.
 */
package com.xw.changba.bus.ui.misc;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.ui.BaseActivity;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.checkbox.SmoothCheckBox;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.bean.User;
import com.xw.vehicle.mgr.common.prefs.LoginInfoPrefs;
import com.xw.vehicle.mgr.common.prefs.UserInfoPrefs;

/**
 * Description:验证码登录
 * <p/>
 */
public class VerifierCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText verifiy_ed, verifier_phone_ed;
    private TextView sendVerifiyCode;
    /**
     * Set from the trimmed phone input by both the send path and the login path, and read later by
     * the login success callback.
     */
    private String mobile;
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifier);
        timeCount = new TimeCount(60 * 1000, 1000);
        TextView verifier_tos_tv = (TextView) findViewById(R.id.verifier_tos_tv);
        verifier_tos_tv.setOnClickListener(this);
        verifier_tos_tv.setText("同意" + "《" + getAppName(this) + "》" + "用户协议");
        final TextView verifier_login_btn = (TextView) findViewById(R.id.verifier_login_btn);
        verifier_login_btn.setOnClickListener(this);
        SmoothCheckBox verifier_tos_scb = (SmoothCheckBox) findViewById(R.id.verifier_tos_scb);
        verifier_tos_scb.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // The button's enabled state follows the terms checkbox, so logging in requires
                // agreement; the background swap only shows that state.
                verifier_login_btn.setEnabled(isChecked);
                if (isChecked) {
                    verifier_login_btn.setBackground(getResources().getDrawable(R.drawable.common_selector_blue_button));
                } else {
                    verifier_login_btn.setBackground(getResources().getDrawable(R.drawable.common_gray_btn));
                }
            }
        });

        findViewById(R.id.account_login_btn).setOnClickListener(this);

        verifiy_ed = (EditText) findViewById(R.id.verifiy_ed);
        sendVerifiyCode = (TextView) findViewById(R.id.send_veridier_btn);
        sendVerifiyCode.setOnClickListener(this);

        verifier_phone_ed = (EditText) findViewById(R.id.verifier_phone_ed);
    }

    @Override
    protected void onDestroy() {
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_veridier_btn://获取验证码

                getVerifyCode();
                break;
            case R.id.verifier_login_btn:

                // Unlike the password screens, input is trimmed here, so a field holding only
                // spaces counts as empty.
                mobile = verifier_phone_ed.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    AppUtil.showToast(this, "请输入手机号");
                    return;
                }
                // Final so the anonymous callback can capture it for saving.
                final String verifiyCode = verifiy_ed.getText().toString().trim();
                if (TextUtils.isEmpty(verifiyCode)) {
                    AppUtil.showToast(this, "请输入验证码");
                    return;
                }
                AppModel.model().verifyCodeLogin(mobile, verifiyCode, new ProgressSubscriber<User>(this
                        , getString(R.string.network_hint_login)) {
                    @Override
                    public void onNext(User user) {
                        // Both stores get the application context rather than this activity, which
                        // finishes right after.
                        UserInfoPrefs.getInstance(VerifierCodeActivity.this.getApplicationContext()).saveUser(user);
                        // The code just used is stored as the second login value, next to the
                        // mobile.
                        LoginInfoPrefs.getInstance(VerifierCodeActivity.this.getApplicationContext()).saveLoginInfo(mobile, verifiyCode);
                        AppUtil.showToast(VerifierCodeActivity.this, "登录成功");
                        startActivity(MainActivity.actionRideView(VerifierCodeActivity.this));
                        finish();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        // Shows the fallback toast only when the exception has no message;
                        // otherwise this method adds nothing beyond super's handling.
                        if (TextUtils.isEmpty(ex.message)) {
                            AppUtil.showToast(VerifierCodeActivity.this, "登录失败");
                        }
                    }
                });
                break;
            case R.id.verifier_tos_tv:
                startActivity(WebViewActivity.actionTosProtocol(this));
                break;
            case R.id.account_login_btn:
                // Closes this screen rather than starting another.
                finish();
                break;
        }
    }

    public void getVerifyCode() {
        // Only emptiness is checked after trimming; any non-empty text is sent.
        mobile = verifier_phone_ed.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            AppUtil.showToast(this, "请输入手机号");
        } else {
            AppModel.model().sendVerifyCode(mobile, new ProgressSubscriber<String>(this, getString(R.string.network_hint_sending)) {
                @Override
                public void onNext(String s) {
                    // The countdown starts only after a successful send. The error callback here
                    // overrides the ApiException overload of onError, unlike the Throwable
                    // overload used on the other two code screens.
                    timeCount.start();
                    AppUtil.showToast(VerifierCodeActivity.this, "验证码已发送");
                }

                @Override
                protected void onError(ApiException ex) {
                    super.onError(ex);
                    AppUtil.showToast(VerifierCodeActivity.this, "验证码发送失败，请稍候重试");
                }
            });
        }
    }

    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            sendVerifiyCode.setText("获取验证码");
            sendVerifiyCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Locked again on every tick; only onFinish makes it clickable again. For example,
            // 45300 ms left shows 45秒.
            sendVerifiyCode.setClickable(false);
            sendVerifiyCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
