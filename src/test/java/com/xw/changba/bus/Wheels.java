package com.xw.changba.bus;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The picker wheels (com.torrelio.pickerview) as a person turns them: a tap on a row above or below the middle. */
public class Wheels {

    /** Taps the wheel with this id rows below the middle one (above when rows < 0), which moves it there. */
    public static void turn(Activity activity, int id, int rows) {
        View wheel = activity.findViewById(id);
        AppTest.waitUntil(() -> wheel.getHeight() > 0);
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 7f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Confirms the picker shown and lets it slide away. */
    public static void confirm(Activity activity) {
        AppTest.click(activity, R.id.btnSubmit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
