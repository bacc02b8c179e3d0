package com.xw.changba.bus.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.misc.LoginActivity;
import com.xw.changba.bus.ui.misc.UpdatePwdActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiRequestInterceptor;
import com.xw.vehicle.mgr.common.prefs.LoginInfoPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stub.server.BusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 15: version and cache, clearing it, changing the mobile, resetting the password and logging out. */
public class SettingTest extends AppTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static BusServer.User user(String mobile) {
        for (BusServer.User u : server.users().values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private static SettingActivity settings(MainActivity main) {
        click(main, R.id.rb_personal);
        waitUntil(() -> main.findViewById(R.id.ll_setting) != null);
        click(main, R.id.ll_setting);
        return next(SettingActivity.class);
    }

    /** Presses the confirm button of the dialog shown last. */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void versionCacheAndLogout() throws IOException {
        MainActivity main = loggedIn("13850000001");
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
        assertEquals(0, main.getCacheDir().list().length);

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
        BusServer.User user = user("13850000002");
        click(settings(main), R.id.ll_modifyMobile);
        ModifyMobileActivity change = next(ModifyMobileActivity.class);
        assertEquals("13850000002", text(change, R.id.et_mobile));
        click(change, R.id.tv_getCode);
        waitForToast("验证码已发送");
        type(change, R.id.et_vfCode, server.lastCode("13850000002") + "1");
        click(change, R.id.btn_submit);
        waitForToast("验证码校验失败，请稍候重试");
        type(change, R.id.et_vfCode, server.lastCode("13850000002"));
        click(change, R.id.btn_submit);
        waitUntil(() -> text(change, R.id.btn_submit).equals("确认更换"));
        assertEquals("", text(change, R.id.et_mobile));

        type(change, R.id.et_mobile, "13850000012");
        click(change, R.id.tv_getCode);
        waitUntil(() -> server.lastCode("13850000012") != null);
        type(change, R.id.et_vfCode, server.lastCode("13850000012"));
        click(change, R.id.btn_submit);
        waitForToast("手机号更换成功");
        next(LoginActivity.class);
        assertEquals("13850000012", user.mobile);
        assertEquals("", LoginInfoPrefs.getInstance(main).getUserName());
    }

    @Test
    public void resetPassword() {
        MainActivity main = loggedIn("13850000003");
        click(settings(main), R.id.ll_resetPwd);
        UpdatePwdActivity reset = next(UpdatePwdActivity.class);
        assertEquals("重置密码", text(reset, R.id.common_banner_title));
        type(reset, R.id.ed_mobile, "13850000003");
        click(reset, R.id.btn_get_vf_code);
        waitForToast("验证码已发送");
        type(reset, R.id.ed_vf_code, server.lastCode("13850000003"));
        type(reset, R.id.ed_password, "xyz789");
        type(reset, R.id.ed_affirm_password, "xyz789");
        click(reset, R.id.btn_commit);
        waitForToast("密码设置成功");
        next(LoginActivity.class);
        assertTrue(AppUtil.md5(false, "xyz789").equalsIgnoreCase(user("13850000003").pwd));
        assertEquals("", LoginInfoPrefs.getInstance(main).getPassword());
    }
}
