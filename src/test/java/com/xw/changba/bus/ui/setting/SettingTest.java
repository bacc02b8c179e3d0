/*
 * Drives the settings screen of a logged-in user against the stub server. The first test seeds a
 * cache file, reads the version and cache size, clears the cache, opens password reset, then logs
 * out and checks that the push account and token are gone. The second walks the two-step mobile
 * change, which ends on the login screen.
 */
package com.xw.changba.bus.ui.setting;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.misc.LoginActivity;
import com.xw.changba.bus.ui.misc.UpdatePwdActivity;
import com.xw.vehicle.mgr.common.api.ApiRequestInterceptor;
import com.xw.vehicle.mgr.common.prefs.LoginInfoPrefs;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stub.server.BusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 15: version and cache, clearing it, changing the mobile, resetting the password (as forgotten, LoginTest) and logging out. */
public class SettingTest extends AppTest {

    /**
     * Opens settings from the personal page's settings row and returns the activity that row
     * started.
     */
    private static SettingActivity settings(MainActivity main) {
        personal(main, R.id.ll_setting);
        return next(SettingActivity.class);
    }

    @Test
    public void versionCacheResetAndLogout() throws IOException {
        MainActivity main = loggedIn("13850000001");
        // A single 2048-byte file in a subfolder gives a known cache size: 2048 / 1024 = 2.00KB,
        // the value checked below.
        File pictures = new File(main.getCacheDir(), "pictures");
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "a.png"))) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = settings(main);
        assertEquals("1.2.2.0", text(settings, R.id.tv_app_version));
        assertEquals("2.00KB", text(settings, R.id.tv_app_cache));
        click(settings, R.id.ll_clearCache);
        confirm();
        waitForToast("缓存清除成功");
        assertEquals("0B", text(settings, R.id.tv_app_cache));
        // The cache directory itself must end empty, so the pictures subfolder goes too, not only
        // its file.
        assertEquals(0, main.getCacheDir().list().length);
        click(settings, R.id.ll_resetPwd);
        assertEquals("重置密码", text(next(UpdatePwdActivity.class), R.id.common_banner_title));

        // Login bound the push stub to this account; logout must unbind it, which the stub reports
        // as null.
        assertEquals("1-13850000001", PushServiceFactory.getCloudPushService().getAccount());
        click(settings, R.id.btn_logout);
        confirm();
        next(LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertNull(PushServiceFactory.getCloudPushService().getAccount());
        assertTrue(ApiRequestInterceptor.getInstance().getTokenId() == null
                || ApiRequestInterceptor.getInstance().getTokenId().isEmpty());
    }

    @Test
    public void changeMobileInTwoSteps() {
        MainActivity main = loggedIn("13850000002");
        // The server's own user record, which changeMobile edits in place, so its mobile can be
        // checked once the change is done.
        BusServer.User user = user("13850000002");
        click(settings(main), R.id.ll_modifyMobile);
        ModifyMobileActivity change = next(ModifyMobileActivity.class);
        assertEquals("13850000002", text(change, R.id.et_mobile));
        click(change, R.id.tv_getCode);
        waitForToast("验证码已发送");
        // A seven-character code never equals the six-digit one. The server drops a code only
        // after a successful check, so the right code still works below.
        type(change, R.id.et_vfCode, server.lastCode("13850000002") + "1");
        click(change, R.id.btn_submit);
        waitForToast("验证码校验失败，请稍候重试");
        type(change, R.id.et_vfCode, server.lastCode("13850000002"));
        click(change, R.id.btn_submit);
        // Passing the first step relabels the button for the second step and empties the mobile
        // field.
        waitUntil(() -> text(change, R.id.btn_submit).equals("确认更换"));
        assertEquals("", text(change, R.id.et_mobile));

        type(change, R.id.et_mobile, "13850000012");
        click(change, R.id.tv_getCode);
        waitForToast("验证码已发送");
        type(change, R.id.et_vfCode, server.lastCode("13850000012"));
        click(change, R.id.btn_submit);
        waitForToast("手机号更换成功");
        next(LoginActivity.class);
        // The server record now holds the new number, and the saved user name is blank.
        assertEquals("13850000012", user.mobile);
        assertEquals("", LoginInfoPrefs.getInstance(main).getUserName());
    }
}
