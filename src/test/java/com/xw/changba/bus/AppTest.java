package com.xw.changba.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.api.RequestCreateOrder;
import com.xw.changba.bus.api.ResponseCreateOrder;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import stub.server.BusServer;

import static org.junit.Assert.assertFalse;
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

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Presses the confirm button of the dialog shown last. */
    public static void confirm() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** A finger pulling the view by dy pixels (negative: up). */
    public static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the picker wheel with this id rows below the middle one (above when rows < 0), which turns it there. */
    public static void turn(Activity activity, int id, int rows) {
        View wheel = activity.findViewById(id);
        waitUntil(() -> wheel.getHeight() > 0);
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 7f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Confirms the picker shown and lets it slide away. */
    public static void pick(Activity activity) {
        click(activity, R.id.btnSubmit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The text of the QR code an image view shows (a pure code: without that hint about one in ten fails to be found). */
    public static String qr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    public static BusServer.User user(String mobile) {
        for (BusServer.User u : server.users().values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The view of the main screen's tab (home, product, demand, personal), once made. */
    public static View tab(MainActivity main, String name) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("app:fragment:" + name);
        return f == null ? null : f.getView();
    }

    /** The personal tab, then its row with that id. */
    public static void personal(MainActivity main, int row) {
        click(main, R.id.rb_personal);
        waitUntil(() -> main.findViewById(row) != null);
        click(main, row);
    }

    /** An unpaid order made as the booking map makes it: shift classId of product pid, boarding at stationId (route id + "_" + number). */
    public static BusServer.Order book(Activity activity, String pid, int classId, String stationId) {
        RequestCreateOrder request = new RequestCreateOrder();
        request.productId = pid;
        request.classIndex = classId;
        request.ClassId = "" + classId;
        request.stationId = stationId;
        ResponseCreateOrder[] done = new ResponseCreateOrder[1];
        AppModel.model().createOrder(request, new ProgressSubscriber<ResponseCreateOrder>(activity) {
            @Override
            public void onNext(ResponseCreateOrder response) {
                done[0] = response;
            }
        });
        waitUntil(() -> done[0] != null);
        return server.orders().get(done[0].orderId);
    }

    /** Puts fen into the user's wallet, as only a test may, while holding the server's lock. */
    public static void credit(BusServer.User user, long fen) {
        synchronized (server) {
            user.balance += fen;
        }
    }

    /** The same order, then paid from the wallet as the confirm screen pays it, with its price credited first. */
    public static BusServer.Order paid(Activity activity, String pid, int classId, String stationId) {
        BusServer.Order order = book(activity, pid, classId, stationId);
        credit(server.users().get(order.uid), order.orderDisAmount);
        boolean[] done = new boolean[1];
        AppModel.model().walletPay(order.paySerialId, "abc123", new ProgressSubscriber<String>(activity) {
            @Override
            public void onNext(String response) {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        return order;
    }

    /** Asks for a code on a register / reset form and types what the server sent, with the password twice. */
    public static void fill(Activity activity, String mobile, String password) {
        type(activity, R.id.ed_mobile, mobile);
        click(activity, R.id.btn_get_vf_code);
        waitForToast("验证码已发送");
        assertFalse(activity.findViewById(R.id.btn_get_vf_code).isClickable());
        type(activity, R.id.ed_vf_code, server.lastCode(mobile));
        type(activity, R.id.ed_password, password);
        type(activity, R.id.ed_affirm_password, password);
        click(activity, R.id.btn_commit);
    }

    /** Registers a user through the register screen with the code the server sent. */
    public static void register(String mobile, String password) {
        fill(Robolectric.buildActivity(RegisterActivity.class).setup().get(), mobile, password);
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
