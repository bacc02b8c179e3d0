/*
 * Tests the ride tab and the two map screens. With no ticket, the tab's button switches to the
 * product tab. With two paid tickets the pager holds one page each, and the banner icon opens
 * NavigationActivity for the page in view. Both NavigationActivity and TicketMapActivity must open
 * from a map entity whose station list is null or empty.
 */
package com.xw.changba.bus.ui.ride;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.map.CommonMapEntity;
import com.xw.changba.bus.ui.map.NavigationActivity;
import com.xw.changba.bus.ui.map.RoutedescBean;
import com.xw.changba.bus.ui.map.TicketMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9: the ride tab's current tickets as pages, its empty hint and the navigation map of the ticket shown. */
public class RideTest extends AppTest {

    @Test
    public void noTicketLeadsToProducts() {
        MainActivity main = loggedIn("13800000901");
        // A new user has no tickets, so the no-ticket layout should appear.
        waitUntil(() -> shown(tab(main, "home"), R.id.lay_no_ticket));
        tab(main, "home").findViewById(R.id.btn_go_order).performClick();
        // The product fragment may not exist until the switch, so wait for it before checking the
        // radio and visibility.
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
        // Going to the product tab and back to ride lets the home tab show the two tickets paid
        // above.
        click(main, R.id.rb_product);
        click(main, R.id.rb_ride);
        ViewPager pager = tab(main, "home").findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        assertFalse(shown(tab(main, "home"), R.id.lay_no_ticket));
        // The test fixes no page order, so the plates are compared as a set.
        Set<String> plates = new HashSet<>(Arrays.asList(text(pager.getChildAt(0), R.id.tv_car_plate),
                text(pager.getChildAt(1), R.id.tv_car_plate)));
        assertEquals(new HashSet<>(Arrays.asList("湘A8B101", "湘A8B202")), plates);

        // Page 1 here is the ticket with plate 湘A8B101, so the map must follow the page in view.
        pager.setCurrentItem(1);
        tab(main, "home").findViewById(R.id.common_banner_right_icon).performClick();
        NavigationActivity map = next(NavigationActivity.class);
        assertEquals("湘A8B101", text(map, R.id.tv_plate));
        assertEquals("五一广场", text(map, R.id.tv_goStation));
        assertEquals("长沙火车站", text(map, R.id.tv_startAddress));
    }

    /**
     * The navigation and booking maps of a ticket or line whose station list is null or empty open
     * without stations; a map screen left saves the map view's state with its own.
     */
    @Test
    public void mapsWithoutStationsAndMapStateSaved() {
        // Runs once with a null list and once with an empty one; both screens must open without
        // stations.
        for (List<RoutedescBean> stations : Arrays.asList(null, new ArrayList<RoutedescBean>())) {
            CommonMapEntity entity = new CommonMapEntity();
            entity.routeDescArry = stations;
            entity.platNo = "湘A8B101";
            entity.typeName = "月票";
            ActivityController<NavigationActivity> shown = Robolectric.buildActivity(NavigationActivity.class,
                    NavigationActivity.actionForRide(RuntimeEnvironment.getApplication(), entity)).setup();
            NavigationActivity map = shown.get();
            assertEquals("湘A8B101", text(map, R.id.tv_plate));
            TicketMapActivity booking = Robolectric.buildActivity(TicketMapActivity.class,
                    TicketMapActivity.actionView(RuntimeEnvironment.getApplication(), entity)).setup().get();
            assertEquals("月票", text(booking, R.id.tv_ticketType));
            assertEquals(0, ((ListView) booking.findViewById(R.id.lv_data)).getAdapter().getCount());

            Bundle saved = new Bundle();
            // Pausing then saving mimics leaving the screen; the MAP_OPTIONS key shows the map
            // view's state went into the activity's bundle.
            shown.pause().saveInstanceState(saved);
            assertTrue(saved.containsKey("MAP_OPTIONS"));
        }
    }
}
