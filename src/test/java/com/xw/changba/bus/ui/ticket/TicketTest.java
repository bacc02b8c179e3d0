/*
 * Checks the ticket list, a ticket's detail page with its QR code, the navigation map and a
 * station's pictures against the stub server. Each test logs in its own user and buys one ticket
 * with paid(...). It then reaches the list from the personal page and follows the screens click by
 * click. The second test edits the server's seeded pictures by reflection before anything loads
 * them.
 */
package com.xw.changba.bus.ui.ticket;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.map.NavigationActivity;
import com.xw.changba.bus.ui.map.RealtimeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import stub.server.BusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the ticket list, a ticket's page with its code as a QR, the navigation map and a station's pictures. */
public class TicketTest extends AppTest {

    static TicketListActivity tickets(MainActivity main) {
        personal(main, R.id.ll_ticket);
        return next(TicketListActivity.class);
    }

    /**
     * Waits until the recycler view has exactly one child, since each test user holds one ticket,
     * and returns that row.
     */
    static View row(TicketListActivity list) {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        waitUntil(() -> rv.getChildCount() == 1);
        return rv.getChildAt(0);
    }

    @Test
    public void listAndTicketPageWithQrCode() throws Exception {
        MainActivity main = loggedIn("13800000801");
        TicketListActivity list = tickets(main);
        // The list opens before the purchase and shows the no-data hint, so the refresh below is
        // needed before the new ticket can show.
        waitUntil(() -> shown(list.getWindow().getDecorView(), R.id.ticket_list_none_data_hint));
        // R01_2 is the second station of route R01 in the server's numbering, rid plus "_" plus
        // position.
        BusServer.Order order = paid(main, "P01", 101, "R01_2");
        ((TwinklingRefreshLayout) list.findViewById(R.id.lay_refresh)).startRefresh();
        View row = row(list);
        assertFalse(shown(list.getWindow().getDecorView(), R.id.ticket_list_none_data_hint));
        assertEquals("长沙火车站", text(row, R.id.item_routes_start_station));
        assertEquals("麓谷软件园", text(row, R.id.item_routes_end_station));
        assertEquals("五一广场", text(row, R.id.tv_order_station));
        assertEquals("湘A8B101", text(row, R.id.tv_car_plate));
        assertEquals("月票", text(row, R.id.tv_ticket_type));
        // The day count is the order's running days. For example, 7 product days with one stop
        // weekday give 6.
        assertTrue(text(row, R.id.tv_expire_date).endsWith("共" + order.dateList.size() + "天"));

        // a tap after a refresh's answer has replaced the list and before it is laid out again opens nothing
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Hands the load listener a copy of the adapter's current data as a successful answer. The
        // list is replaced with the same content, and row is still the view laid out before it.
        list.onPresenterLoadListener.onSuccess(new ArrayList<>(((TicketListAdapter) rv.getAdapter()).getAllDatas()), true);
        row.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Fetches the row again after layout; this click must open the detail page.
        row(list).performClick();
        TicketDetailActivity detail = next(TicketDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.qrcode) != null);
        // The QR must encode exactly the random code the server issued when the order was paid.
        assertEquals(server.tickets().get(order.orderId).ticket, qr(detail.findViewById(R.id.qrcode)));

        click(detail, R.id.common_banner_right_icon);
        NavigationActivity map = next(NavigationActivity.class);
        assertEquals("五一广场", text(map, R.id.tv_goStation));
        assertEquals("湘A8B101", text(map, R.id.tv_plate));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void navigationMapAndStationPictures() throws Exception {
        // the seed gives every picture a description: the station's second one loses it
        Field field = BusServer.class.getDeclaredField("images");
        // The images map is private and keyed by picture id. stationImages reads description on
        // every request, so the change shows up once the page loads.
        field.setAccessible(true);
        ((Map<Long, BusServer.Image>) field.get(server)).get(2L).description = null;
        MainActivity main = loggedIn("13800000802");
        // R01_1 is the route's first station, so navigation shows 长沙火车站 as the boarding station.
        paid(main, "P01", 103, "R01_1");
        // The row's map icon opens navigation straight from the list, without the detail page.
        row(tickets(main)).findViewById(R.id.iv_map).performClick();
        NavigationActivity map = next(NavigationActivity.class);
        View root = map.getWindow().getDecorView();
        assertEquals("长沙火车站", text(root, R.id.tv_startAddress));
        assertEquals("麓谷软件园", text(root, R.id.tv_endAddress));
        assertEquals("08:10", text(root, R.id.tv_time));
        assertEquals("长沙火车站", text(root, R.id.tv_goStation));
        click(map, R.id.iv_fold);
        ListView stations = map.findViewById(R.id.lv_data);
        waitUntil(() -> stations.getChildCount() == 5);
        assertEquals("橘子洲", text(stations.getChildAt(2), R.id.tv_station));

        stations.getChildAt(0).findViewById(R.id.ll_realtime).performClick();
        RealtimeActivity pictures = next(RealtimeActivity.class);
        View page = pictures.getWindow().getDecorView();
        waitUntil(() -> text(page, R.id.tv_num).equals("1/2"));
        assertEquals("长沙火车站", text(page, R.id.tv_station));
        assertEquals("车站中路东广场", text(page, R.id.tv_address));
        assertEquals("进站口，早高峰排队较长", text(page, R.id.tv_desc));
        ((ViewPager) pictures.findViewById(R.id.vp)).setCurrentItem(1);
        assertEquals("2/2", text(page, R.id.tv_num));
        assertEquals("车站中路公交站台", text(page, R.id.tv_address));
        // A picture whose description is null shows 无.
        assertEquals("无", text(page, R.id.tv_desc));
        assertEquals("长沙火车站", text(page, R.id.tv_station));

        // Tapping station 2 moves the realtime entry to it and hides the entry on station 0. That
        // station's picture page then shows its empty view.
        stations.getChildAt(2).findViewById(R.id.ll).performClick();
        waitUntil(() -> shown(stations.getChildAt(2), R.id.ll_realtime) && !shown(stations.getChildAt(0), R.id.ll_realtime));
        stations.getChildAt(2).findViewById(R.id.ll_realtime).performClick();
        RealtimeActivity none = next(RealtimeActivity.class);
        waitUntil(() -> shown(none.getWindow().getDecorView(), R.id.ll_empty));
    }
}
