package com.xw.changba.bus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.WelcomeActivity;
import com.xw.changba.bus.ui.misc.RegisterActivity;
import com.xw.vehicle.mgr.common.api.ApiRequestInterceptor;
import com.xw.vehicle.mgr.common.prefs.LoginInfoPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stub.server.BusServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as AppMain joins it, against the replacement server from stubs/ on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected static BusServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new BusServer();
        server.start(0);
        System.setProperty("bus.api.prefix", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * As a new app process: no token, and a fresh default event bus, so that screens left open by earlier
     * tests stop hearing the update events.
     */
    @Before
    public void newProcess() throws Exception {
        ApiRequestInterceptor.getInstance().clear();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Lets the main looper run until the condition holds, as answers arrive from the server. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity that the app started last, waiting for it, started for real. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent[] intent = new Intent[1];
        waitUntil(() -> {
            intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return intent[0] != null && intent[0].getComponent().getClassName().equals(type.getName());
        });
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Registers a user through the register screen with the code the server sent. */
    public static void register(String mobile, String password) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.ed_mobile, mobile);
        click(activity, R.id.btn_get_vf_code);
        waitForToast("验证码已发送");
        type(activity, R.id.ed_vf_code, server.lastCode(mobile));
        type(activity, R.id.ed_password, password);
        type(activity, R.id.ed_affirm_password, password);
        click(activity, R.id.btn_commit);
        waitForToast("注册成功");
    }

    /** A user registered and saved as logged in, as the login screen leaves it. */
    public static void savedLogin(String mobile, String password) {
        register(mobile, password);
        LoginInfoPrefs.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(mobile, password);
    }

    /** A registered user logged in as a start with a saved login does it: the main screen, ride tab. */
    public static MainActivity loggedIn(String mobile) {
        savedLogin(mobile, "abc123");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return next(MainActivity.class);
    }

    /** Saves what the activity shows as target/screens/name.png (needs native graphics). */
    public static void screenshot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
