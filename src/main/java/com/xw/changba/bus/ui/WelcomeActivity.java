/*
 * Startup screen that tries an automatic login with the credentials held in LoginInfoPrefs. If
 * either value is empty it opens LoginActivity; otherwise it logs in through AppModel with a
 * progress subscriber. On success the user is saved and the main screen opens on the ride tab; on
 * error it goes to the login screen. The activity finishes in every branch, so back does not
 * return to it.
 */
package com.xw.changba.bus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.ui.misc.LoginActivity;
import com.xw.vehicle.mgr.common.bean.User;
import com.xw.vehicle.mgr.common.prefs.LoginInfoPrefs;
import com.xw.vehicle.mgr.common.prefs.UserInfoPrefs;

/**
 * 欢迎页面，用于自动登录
 */

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userName = LoginInfoPrefs.getInstance(this).getUserName();
        String password = LoginInfoPrefs.getInstance(this).getPassword();

        // TextUtils.isEmpty is true for both null and an empty string, so missing credentials also
        // go to the login screen.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            login(userName, password);
        }
    }

    public void login(String mobile, String password) {
        AppModel.model().login(mobile, password,
                new ProgressSubscriber<User>(this, getString(R.string.network_loading_hint)) {

            @Override
            public void onNext(User user) {
                // 获取用户后，保存用户在本地
                UserInfoPrefs.getInstance(getApplicationContext())
                        .saveUser(user);

                startActivity(MainActivity.actionRideView(WelcomeActivity.this));
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first, so the progress subscriber handles the error before
                // the screen switches to login.
                super.onError(e);
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
