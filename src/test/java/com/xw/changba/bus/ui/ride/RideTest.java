package com.xw.changba.bus.ui.ride;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.map.NavigationActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9: the ride tab's current tickets as pages, its empty hint and the navigation map of the ticket shown. */
public class RideTest extends AppTest {

    @Test
    public void noTicketLeadsToProducts() {
        MainActivity main = loggedIn("13800000901");
        waitUntil(() -> shown(tab(main, "home"), R.id.lay_no_ticket));
        tab(main, "home").findViewById(R.id.btn_go_order).performClick();
        waitUntil(() -> tab(main, "product") != null);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_product)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("app:fragment:product").isVisible());
        assertFalse(tab(main, "home").isShown());
    }

    @Test
    public void ticketPagesAndNavigation() {
        MainActivity main = loggedIn("13800000902");
        paid(main, "P01", 101, "R01_2");
        paid(main, "P02", 202, "R02_3");
        click(main, R.id.rb_product);
        click(main, R.id.rb_ride);
        ViewPager pager = tab(main, "home").findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        assertFalse(shown(tab(main, "home"), R.id.lay_no_ticket));
        Set<String> plates = new HashSet<>(Arrays.asList(text(pager.getChildAt(0), R.id.tv_car_plate),
                text(pager.getChildAt(1), R.id.tv_car_plate)));
        assertEquals(new HashSet<>(Arrays.asList("湘A8B101", "湘A8B202")), plates);

        pager.setCurrentItem(1);
        tab(main, "home").findViewById(R.id.common_banner_right_icon).performClick();
        NavigationActivity map = next(NavigationActivity.class);
        assertEquals("湘A8B101", text(map, R.id.tv_plate));
        assertEquals("五一广场", text(map, R.id.tv_goStation));
        assertEquals("长沙火车站", text(map, R.id.tv_startAddress));
    }
}
