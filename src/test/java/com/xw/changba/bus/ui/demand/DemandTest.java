/*
 * Exercises the demand tab against the stub server. Demands are posted through AppModel as the
 * new-demand screen sends them; the list rows, their sign-up and repeated sign-up are checked,
 * then a row opens the route map, whose own sign-up must reach the server. The new-demand form is
 * filled field by field, with a submit after each step expecting the toast for the next missing
 * field, and the demand finally stored is read back from the server by its start address.
 */
package com.xw.changba.bus.ui.demand;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrelio.pickerview.lib.WheelView;
import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.api.RequestDemand;
import com.xw.changba.bus.bean.TravelType;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.map.LinesMapActivity;

import org.junit.Test;

import stub.server.BusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the demand list with its sign-up, the route preview, and a new demand with each missing field reported. */
public class DemandTest extends AppTest {

    /** The demand tab, shown. */
    private static View demandTab(MainActivity main) {
        // The demand fragment is made on the first tap, so its view is awaited before use.
        click(main, R.id.rb_demand);
        waitUntil(() -> tab(main, "demand") != null);
        return tab(main, "demand");
    }

    /** A demand as the new-demand screen sends it. */
    private static void demand(MainActivity main, String from, String to) {
        RequestDemand request = new RequestDemand();
        request.startAddress = from;
        request.endAddress = to;
        // Times, travel type and coordinates are fixed; only the addresses vary, and sent() finds
        // each demand by its start address.
        request.startTime = "07:30";
        request.endTime = "18:00";
        request.travelType = TravelType.WORK;
        request.sLat = request.eLat = 28.19;
        request.sLng = 113.01;
        request.eLng = 112.89;
        // A one-element array lets the subscriber set the flag the wait below reads.
        boolean[] done = new boolean[1];
        AppModel.model().commitDemand(request, new ProgressSubscriber<String>(main) {
            @Override
            public void onNext(String s) {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }

    /** Opens the place search from a row, types the name and picks the first place found. */
    private static void place(NewDemandActivity form, int row, String name) {
        click(form, row);
        SearchLocationActivity search = next(SearchLocationActivity.class);
        type(search, R.id.et_search, name);
        ListView places = search.findViewById(R.id.lv_data);
        // The place list fills only once the search answer arrives.
        waitUntil(() -> places.getChildCount() > 0);
        places.performItemClick(places.getChildAt(0), 0, 0);
        assertTrue(search.isFinishing());
        // The search screen's result code and intent are handed to the form by hand, as the
        // platform would when the search finishes.
        shadowOf(form).receiveResult(new Intent(form, SearchLocationActivity.class),
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** The demand the server holds that starts there. */
    private static BusServer.Demand sent(String from) {
        for (BusServer.Demand d : server.demands().values()) {
            // The first match is returned, so start addresses must differ between the demands a
            // test looks up.
            if (d.startStation.equals(from)) {
                return d;
            }
        }
        return null;
    }

    private static void submitRefused(NewDemandActivity form, String hint) {
        click(form, R.id.btn_submit);
        waitForToast(hint);
    }

    @Test
    public void listSignUpAndRoutePreview() {
        MainActivity main = loggedIn("13830000001");
        demand(main, "橘子洲", "星沙");
        demand(main, "五一广场", "梅溪湖");
        ListView list = demandTab(main).findViewById(R.id.lv_data);
        // Waits until the list shows every demand the server holds.
        waitUntil(() -> list.getChildCount() == server.demands().size());
        // Row 1 is the demand posted first, since newer demands come first in the list.
        View older = list.getChildAt(1);
        assertEquals("橘子洲", text(older, R.id.tv_startAddress));
        // The route text joins the start and end addresses with "-".
        assertEquals("橘子洲-星沙", text(older, R.id.tv_passAddress));
        assertEquals("0", text(older, R.id.tv_votedCount));

        older.findViewById(R.id.tv_vote).performClick();
        waitForToast("已报名成功");
        // The row is fetched again, since the list is rebound after the sign-up.
        waitUntil(() -> text(list.getChildAt(1), R.id.tv_votedCount).equals("1"));
        list.getChildAt(1).findViewById(R.id.tv_vote).performClick();
        waitForToast("您已经报过名了");

        // Row 0 is the later demand, from 五一广场 to 梅溪湖.
        list.performItemClick(list.getChildAt(0), 0, 0);
        LinesMapActivity map = next(LinesMapActivity.class);
        assertEquals("五一广场", text(map, R.id.tv_startAddress));
        assertEquals("梅溪湖", text(map, R.id.tv_endAddress));
        click(map, R.id.btn_submit);
        waitForToast("已报名成功");
        // One sign-up each: the first demand from the list row, the second from the route map.
        assertEquals(1, sent("橘子洲").votedCount);
        assertEquals(1, sent("五一广场").votedCount);
        // The list row for the second demand must catch up with the sign-up made on the map.
        waitUntil(() -> text(list.getChildAt(0), R.id.tv_votedCount).equals("1"));
    }

    @Test
    public void newDemandReportsEachMissingField() {
        MainActivity main = loggedIn("13830000002");
        demandTab(main).findViewById(R.id.common_banner_right_btn).performClick();
        NewDemandActivity form = next(NewDemandActivity.class);
        // The form reports missing fields in a fixed order: start, end, departure time, return
        // time, travel type.
        submitRefused(form, "请选择出发地点");
        place(form, R.id.ll_startAddress, "火车站");
        // The place picked is the first search result, whose full name differs from the typed one.
        assertEquals("长沙火车站", text(form, R.id.tv_startAddress));
        submitRefused(form, "请选择目的地点");
        place(form, R.id.ll_endAddress, "麓谷");
        assertEquals("麓谷软件园", text(form, R.id.tv_endAddress));
        submitRefused(form, "请选择出发时间");

        click(form, R.id.ll_departureTime);
        // The expected time is read from the wheels after the turn instead of assumed, so the test
        // holds whatever time the picker starts at.
        turn(form, R.id.hour, -1);
        String departure = String.format("%02d:%02d", wheel(form, R.id.hour), wheel(form, R.id.min));
        pick(form);
        assertEquals(departure, text(form, R.id.tv_departureTime));
        submitRefused(form, "请选择返程时间");
        click(form, R.id.ll_backTime);
        turn(form, R.id.min, 2);
        String back = String.format("%02d:%02d", wheel(form, R.id.hour), wheel(form, R.id.min));
        pick(form);
        assertEquals(back, text(form, R.id.tv_backTime));
        submitRefused(form, "请选择出行类型");
        click(form, R.id.ll_type);
        turn(form, R.id.wheelView, -1);
        pick(form);
        // One row above the middle of the type wheel is 节日出行.
        assertEquals("节日出行", text(form, R.id.tv_type));

        click(form, R.id.btn_submit);
        waitForToast("发布需求成功");
        assertTrue(form.isFinishing());
        BusServer.Demand sent = sent("长沙火车站");
        assertEquals("长沙火车站", sent.startStation);
        assertEquals("麓谷软件园", sent.endStation);
        assertEquals(departure, sent.stime);
        assertEquals(back, sent.endtime);
        // The stored type code for 节日出行 is "1".
        assertEquals("1", sent.dtype);
        // The coordinates come from the places picked in the search, compared within 1e-6.
        assertEquals(28.1950, sent.routeDescArry.get(0).mlat, 1e-6);
        assertEquals(112.8850, sent.routeDescArry.get(1).mlng, 1e-6);
    }

    /**
     * The wheel's selected row index, taken as the hour or minute shown.
     */
    private static int wheel(NewDemandActivity form, int id) {
        return ((WheelView) form.findViewById(id)).getCurrentItem();
    }
}
