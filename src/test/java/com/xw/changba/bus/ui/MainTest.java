/*
 * Checks the main screen's four tabs and the press-back-twice exit, starting each test from a
 * fresh registered and logged-in user.
 */
package com.xw.changba.bus.ui;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.demand.FragmentDemand;
import com.xw.changba.bus.ui.personal.FragmentPersonal;
import com.xw.changba.bus.ui.product.FragmentProduct;
import com.xw.changba.bus.ui.ride.FragmentRide;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its four tabs, and back pressed twice to leave.
 */
public class MainTest extends AppTest {

    @Test
    public void tabsSwitch() {
        MainActivity main = loggedIn("13910000011");
        Object[][] tabs = {{R.id.rb_product, FragmentProduct.class}, {R.id.rb_demand, FragmentDemand.class},
                {R.id.rb_personal, FragmentPersonal.class}, {R.id.rb_ride, FragmentRide.class}};
        for (Object[] tab : tabs) {
            click(main, (Integer) tab[0]);
            // Idling the main looper lets the tab's fragment transaction run before fragments are
            // inspected.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    // At most one fragment may be visible at a time; a second visible one fails
                    // here.
                    assertEquals(null, shown);
                    shown = f;
                }
            }
            assertSame(tab[1], shown.getClass());
        }
        // Four fragments after five tabs were shown, counting the ride tab shown at start, means
        // each tab's fragment is made once and reused on later switches.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = loggedIn("13910000012");
        // Counting from here keeps toasts from logging in out of the later check.
        int toasts = ShadowToast.shownToastCount();
        main.onBackPressed();
        assertEquals("再次点击，退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Waiting 2.1 s lets the first press lapse, so the next press only shows the toast again
        // instead of leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        // Both presses so far only showed the exit toast.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // A third press right after the second falls within the window and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
