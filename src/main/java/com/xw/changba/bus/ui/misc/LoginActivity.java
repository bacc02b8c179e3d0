/*
 * Runs the login screen. It prefills the account and password saved by the last successful login,
 * and it enables the login button only while the terms checkbox is checked. Taps go to login,
 * password reset, code verification, the terms page or registration. A successful login stores the
 * returned User and the typed credentials, opens the main ride view and closes this screen. Those
 * stored credentials then prefill the fields the next time this screen opens.
 */
package com.xw.changba.bus.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.xw.vehicle.mgr.common.widget.BannerView;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_login);
        final TextView btn_login = (TextView) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.verifier_password).setOnClickListener(this);
        TextView tos_tv = (TextView) findViewById(R.id.tos_tv);
        tos_tv.setOnClickListener(this);
        // The terms label is built at runtime around the name returned by getAppName(this).
        tos_tv.setText("同意《" + getAppName(this) + "》用户协议");
        SmoothCheckBox tos_cb = (SmoothCheckBox) findViewById(R.id.tos_scb);
        tos_cb.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // The enabled state and the background change together, so the button both refuses
                // clicks and looks gray while the terms are not accepted.
                btn_login.setEnabled(isChecked);
                if (isChecked) {
                    btn_login.setBackground(getResources().getDrawable(R.drawable.common_selector_blue_button));
                } else {
                    btn_login.setBackground(getResources().getDrawable(R.drawable.common_gray_btn));
                }
            }
        });

        BannerView bannerView = (BannerView) findViewById(R.id.banner_view);

        bannerView.setRightBtn("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        bannerView.setRightBtnColor(getResources().getColor(R.color.colorPrimaryDark));


        // Prefills the fields with whatever login() saved through saveLoginInfo after the last
        // successful sign-in.
        LoginInfoPrefs prefs = LoginInfoPrefs.getInstance(LoginActivity.this);
        String userName = prefs.getUserName();
        String password = prefs.getPassword();
        ((EditText) findViewById(R.id.edUserName)).setText(userName);
        ((EditText) findViewById(R.id.edPassword)).setText(password);


    }


    @Override
    public void onClick(View v) {
        // Both inputs are trimmed before the checks, so whitespace-only entries count as empty and
        // show a prompt instead of sending a request. The account is checked before the password.
        if (v.getId() == R.id.btn_login) {
            String userName = ((EditText)findViewById(R.id.edUserName)).getText().toString().trim();
            String password = ((EditText)findViewById(R.id.edPassword)).getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                AppUtil.showToast(this, "请输入帐号");
            } else if (TextUtils.isEmpty(password)) {
                AppUtil.showToast(this, "请输入密码");
            } else {
                login(userName, password);
            }
        } else if (v.getId() == R.id.forget_password) {
            startActivity(UpdatePwdActivity.actionForgetPwd(this));
        } else if (v.getId() == R.id.verifier_password) {
            startActivity(new Intent(this, VerifierCodeActivity.class));
        }else if (v.getId() == R.id.tos_tv) {
            startActivity(WebViewActivity.actionTosProtocol(this));
        }
    }



    /**
     * Sends the credentials through AppModel. The ProgressSubscriber carries the login hint text
     * and receives either the User on success or an ApiException on failure.
     */
    public void login(final String mobile, final String password) {
        AppModel.model().login(mobile, password, new ProgressSubscriber<User>(this, getString(R.string.network_hint_login)) {
            @Override
            public void onNext(User user) {
                // Both prefs writes happen before MainActivity starts. finish() then removes this
                // screen, so Back from the ride view does not return to login.
                UserInfoPrefs.getInstance(getApplicationContext()).saveUser(user);
                LoginInfoPrefs.getInstance(getApplicationContext()).saveLoginInfo(mobile, password);
                AppUtil.showToast(LoginActivity.this, "登录成功");
                startActivity(MainActivity.actionRideView(LoginActivity.this));
                finish();
            }

            @Override
            protected void onError(ApiException ex) {
                // super.onError runs first for the shared handling. Code 1001 then gets the
                // account-not-found toast. Any other error gets the generic failure toast only
                // when its message is empty.
                super.onError(ex);
                if (ex.code == 1001) {
                    AppUtil.showToast(LoginActivity.this, "登录失败，帐号不存在");
                } else if (TextUtils.isEmpty(ex.message)) {
                    AppUtil.showToast(LoginActivity.this, "登录失败");
                }
            }
        });
    }

}
