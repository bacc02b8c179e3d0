/*
 * Exercises the sign-in screens against the stub server: password login, code login, registering,
 * and resetting a forgotten password. Each flow is followed to the toast the app shows and the
 * screen it moves to, then the stored prefs and the server's user record are checked. The helpers
 * tick the terms box, which the login button needs before it enables, and tap a button expecting a
 * given toast. The mistake tests fill the form one field at a time, checking each toast, until the
 * server refuses the request.
 */
package com.xw.changba.bus.ui.misc;

import android.app.Activity;

import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.rsa.BinaryHelper;
import com.xw.vehicle.mgr.common.api.rsa.SecurityRSA;
import com.xw.vehicle.mgr.common.api.rsa.SecurityRSAKey;
import com.xw.vehicle.mgr.common.prefs.LoginInfoPrefs;
import com.xw.vehicle.mgr.common.prefs.UserInfoPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Password login, code login, registering and the forgotten password, with their checks and the
 * server's answers as these screens show them. Passwords travel RSA-encrypted: the server decrypts
 * them to the MD5 of what was typed.
 */
public class LoginTest extends AppTest {

    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Ticks the terms, which enables the login button, and taps it. */
    private static void agreeAndLogin(Activity activity, int box, int button) {
        // The button starts disabled, so a login can't be sent before the terms are accepted.
        assertFalse(activity.findViewById(button).isEnabled());
        click(activity, box);
        assertTrue(activity.findViewById(button).isEnabled());
        click(activity, button);
    }

    private static void toast(Activity activity, int id, String text) {
        // The toast is read right after the click, without waiting, which fits the checks the
        // screen makes itself. Server answers are awaited with waitForToast instead.
        click(activity, id);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordLogin() {
        register("13910000001", "abc123");
        LoginActivity login = login();
        type(login, R.id.edUserName, "13910000001");
        type(login, R.id.edPassword, "abc123");
        agreeAndLogin(login, R.id.tos_scb, R.id.btn_login);
        waitForToast("登录成功");
        MainActivity main = next(MainActivity.class);
        // Besides opening home, the login screen must finish.
        assertTrue(login.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("app:fragment:home").isVisible());
        // Locally the prefs keep the typed password, while the server holds its MD5, as the
        // register test checks.
        assertEquals("abc123", LoginInfoPrefs.getInstance(main).getPassword());
        assertEquals("13910000001", UserInfoPrefs.getInstance(main).getUser().mobile);
        // key pairs are made 2048 bits long
        SecurityRSAKey key = SecurityRSA.generateKey(new String[1]);
        assertEquals(2048, new BigInteger(BinaryHelper.HexStringToBytes(key.keyPublic_Modulus)).bitLength());
    }

    @Test
    public void codeLogin() {
        register("13910000002", "abc123");
        LoginActivity login = login();
        click(login, R.id.verifier_password);
        VerifierCodeActivity verifier = next(VerifierCodeActivity.class);
        type(verifier, R.id.verifier_phone_ed, "13910000002");
        click(verifier, R.id.send_veridier_btn);
        waitForToast("验证码已发送");
        // After a send the button is no longer clickable, so a second code can't be requested at
        // once.
        assertFalse(verifier.findViewById(R.id.send_veridier_btn).isClickable());
        // The code typed is the one the stub server last issued for this number, so the test needs
        // no fixed value.
        type(verifier, R.id.verifiy_ed, server.lastCode("13910000002"));
        agreeAndLogin(verifier, R.id.verifier_tos_scb, R.id.verifier_login_btn);
        waitForToast("登录成功");
        next(MainActivity.class);
        assertTrue(verifier.isFinishing());
    }

    @Test
    public void registerWithTheServersCode() {
        // On the login screen, the banner's right button leads to registering.
        click(login(), R.id.common_banner_right_btn);
        RegisterActivity register = next(RegisterActivity.class);
        fill(register, "13910000003", "abc123");
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        // The server record is compared with AppUtil.md5 of the typed text, so a password stored
        // unhashed or hashed another way fails here.
        assertEquals(AppUtil.md5(false, "abc123"), user("13910000003").pwd);
    }

    @Test
    public void forgottenPassword() {
        // savedLogin leaves a stored name and password, so the reset's effect on both prefs can be
        // seen below.
        savedLogin("13910000004", "abc123");
        click(login(), R.id.forget_password);
        UpdatePwdActivity update = next(UpdatePwdActivity.class);
        assertEquals("找回密码", text(update, R.id.common_banner_title));
        fill(update, "13910000004", "new456");
        waitForToast("密码设置成功");
        next(LoginActivity.class);
        assertTrue(update.isFinishing());
        LoginInfoPrefs prefs = LoginInfoPrefs.getInstance(update);
        assertEquals("13910000004", prefs.getUserName());
        // After the reset the saved name stays, but the saved password is emptied to "" and the
        // old one is not kept.
        assertEquals("", prefs.getPassword());
        assertEquals(AppUtil.md5(false, "new456"), user("13910000004").pwd);
    }

    /** Empty fields, a wrong password (551) and an unknown account (1001). */
    @Test
    public void loginMistakes() {
        register("13910000005", "abc123");
        LoginActivity login = login();
        click(login, R.id.tos_scb);
        // A single space counts as no account, as the toast shows.
        type(login, R.id.edUserName, " ");
        toast(login, R.id.btn_login, "请输入帐号");
        type(login, R.id.edUserName, "13910000005");
        type(login, R.id.edPassword, " ");
        toast(login, R.id.btn_login, "请输入密码");
        // One character off the registered password, so the server answers with the wrong-password
        // reply.
        type(login, R.id.edPassword, "abc124");
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        // This number was never registered, so the server answers with the unknown-account reply.
        type(login, R.id.edUserName, "13910000095");
        type(login, R.id.edPassword, "abc123");
        click(login, R.id.btn_login);
        waitForToast("登录失败，帐号不存在");
        // None of these mistakes may close the screen.
        assertFalse(login.isFinishing());
    }

    /** Empty fields and a wrong code on the code login screen. */
    @Test
    public void codeLoginMistakes() {
        register("13910000006", "abc123");
        VerifierCodeActivity verifier = Robolectric.buildActivity(VerifierCodeActivity.class).setup().get();
        click(verifier, R.id.verifier_tos_scb);
        // Both buttons check the phone number before anything else.
        toast(verifier, R.id.send_veridier_btn, "请输入手机号");
        toast(verifier, R.id.verifier_login_btn, "请输入手机号");
        type(verifier, R.id.verifier_phone_ed, "13910000006");
        toast(verifier, R.id.verifier_login_btn, "请输入验证码");
        // No code was requested for this number, so any typed code, here 000000, is refused.
        type(verifier, R.id.verifiy_ed, "000000");
        click(verifier, R.id.verifier_login_btn);
        waitForToast("验证码错误");
        assertFalse(verifier.isFinishing());
    }

    /** Register and reset share their fields and checks: one mistake at a time, then the server's refusal. */
    private static void formMistakes(Activity activity, String noMobile, String mobile) {
        // The no-mobile text differs by screen, so it is a parameter: register shows 请先输入手机号,
        // reset shows 请输入手机号.
        toast(activity, R.id.btn_get_vf_code, noMobile);
        toast(activity, R.id.btn_commit, noMobile);
        type(activity, R.id.ed_mobile, mobile);
        toast(activity, R.id.btn_commit, "请输入验证码");
        type(activity, R.id.ed_vf_code, "000000");
        toast(activity, R.id.btn_commit, "请输入密码");
        type(activity, R.id.ed_password, "abc123");
        toast(activity, R.id.btn_commit, "请输入确认密码");
        // "abc12" against "abc123" triggers the mismatch check only once every other field is
        // filled.
        type(activity, R.id.ed_affirm_password, "abc12");
        toast(activity, R.id.btn_commit, "两次密码输入不一致");
        type(activity, R.id.ed_affirm_password, "abc123");
        // The last click leaves the server's refusal for the caller to await, since register and
        // reset answer with different toasts.
        click(activity, R.id.btn_commit);
    }

    @Test
    public void registerAndResetMistakes() {
        register("13910000007", "abc123");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The number is already registered, so the server refuses the registration.
        formMistakes(register, "请先输入手机号", "13910000007");
        waitForToast("注册失败，帐号已被注册");
        assertFalse(register.isFinishing());

        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class,
                UpdatePwdActivity.actionForgetPwd(RuntimeEnvironment.getApplication())).setup().get();
        formMistakes(update, "请输入手机号", "13910000007");
        waitForToast("操作失败");
        assertFalse(update.isFinishing());
        // The stored hash still matches the original password, so the refused reset changed
        // nothing.
        assertEquals(AppUtil.md5(false, "abc123"), user("13910000007").pwd);
    }
}
