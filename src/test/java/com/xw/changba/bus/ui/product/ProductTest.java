/*
 * Tests the product tab from the line list to the order confirm screen, plus the price, date and
 * text helpers those screens use. The static helpers are shared with PayTest. settle runs the main
 * looper with the clock moving, tap sends a touch down and up, and row finds a laid-out list
 * child. productTab opens the tab for a fresh login and waits for its three lines, and orderOf
 * finds a user's order on the stub server. Activity results are passed back by hand with
 * receiveResult, and the booking test checks what the map sent against the server's stored order.
 */
package com.xw.changba.bus.ui.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.OrderLine;
import com.xw.changba.bus.bean.Station;
import com.xw.changba.bus.prefs.TempSet;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.map.TicketMapActivity;
import com.xw.vehicle.mgr.common.util.DateTimeUtils;
import com.xw.vehicle.mgr.common.util.TextViewUtils;
import com.xw.vehicle.mgr.common.util.Units;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import stub.server.BusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product tab: lines, search, tips; booking a shift on the map through to the confirm screen.
 */
public class ProductTest extends AppTest {

    /** Lets the main looper run, with the clock moving, so that layouts and frames happen. */
    static void settle() {
        // idleFor moves the looper clock 100 ms and runs whatever falls due in that span, so
        // delayed posts and animation frames get a chance to happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger touching the view and lifting. */
    static void tap(View v) {
        // Both events share down time t, the up event 50 ms later, at x=2, y=2 inside the view,
        // meta state 0. Dispatching touches rather than calling performClick exercises the view's
        // touch handling.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        settle();
    }

    static View row(RecyclerView list, int position) {
        // findViewByPosition gives null for a position not laid out, which is why callers wait for
        // a non-null row.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The product tab of a newly logged-in user, its lines loaded. */
    static View productTab(String mobile) {
        MainActivity main = loggedIn(mobile);
        main.findViewById(R.id.rb_product).performClick();
        settle();
        View tab = tab(main, "product");
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        waitUntil(() -> {
            settle();
            // The count alone can be right before layout, so row 2 must also exist before rows are
            // read.
            return list.getAdapter().getItemCount() == 3 && row(list, 2) != null;
        });
        return tab;
    }

    @Test
    public void linesExpandLoadMoreSearchAndTips() {
        View tab = productTab("13800000401");
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        assertEquals("长沙火车站", text(row(list, 0), R.id.item_routes_start_station));
        assertEquals("途径: 星沙 - 长沙火车站 - 高铁南站 - 省政府", text(row(list, 1), R.id.tv_stations));

        // the deadline tip names the first product's sale deadline; closing it hides it for this run
        String day = String.format("%02d", LocalDate.now().plusDays(10).getDayOfMonth());
        // The day is ten days ahead, zero-padded: the 5th gives 05日.
        assertEquals("请在" + day + "日18:00前完成下月月票的预订", text(tab, R.id.tv_tip));
        tab.findViewById(R.id.iv_close).performClick();
        assertFalse(tab.findViewById(R.id.lay_tip).isShown());
        // Closing does more than hide the view; it also sets isOrderTipClosed in TempSet.
        assertTrue(TempSet.getInstance(tab.getContext()).isOrderTipClosed());

        // pulling up at the end loads more: one page only, so the footer says there is no more
        View refresh = tab.findViewById(R.id.lay_refresh);
        // A negative drag pulls upward. translationY back at 0 means the list has returned after
        // the load attempt.
        drag(refresh, -500);
        waitUntil(() -> list.getTranslationY() == 0);
        TextView hint = (TextView) refresh.findViewById(R.id.common_loading_hint);
        assertEquals("没有更多数据了", hint.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());

        // a tapped line shows its products: the month ticket, its seats left this month, the week ticket
        tap(row(list, 1).findViewById(R.id.lay_main));
        RecyclerView products = (RecyclerView) row(list, 1).findViewById(R.id.recycler);
        assertTrue(products.isShown());
        assertEquals(3, products.getAdapter().getItemCount());
        assertEquals("¥ 250.0", text(row(products, 0), R.id.tv_price));
        View left = row(products, 1);
        assertEquals("本月余座", text(left, R.id.tv_start_date));
        assertEquals("¥ 12.0", text(left, R.id.tv_price));
        assertEquals("余20座", text(row((RecyclerView) left.findViewById(R.id.child_recycler), 0), R.id.tv_num));
        assertEquals("周票", text(row(products, 2), R.id.tv_type));
        // the seats-left tip
        left.findViewById(R.id.iv_tip).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The message sits in the platform's android.R.id.message view; only its opening words are
        // checked.
        assertTrue(((TextView) tip.findViewById(android.R.id.message)).getText().toString().startsWith("本月余座是"));
        tip.dismiss();
        // tapping another line folds this one
        tap(row(list, 0).findViewById(R.id.lay_main));
        assertFalse(products.isShown());

        // search by station: the lines through it; leaving the search brings all lines back
        tab.findViewById(R.id.et_search).performClick();
        StationSearchActivity search = next(StationSearchActivity.class);
        EditText key = (EditText) search.findViewById(R.id.et_search);
        key.setText("火车站");
        // Enter on a hardware key starts this search; the second search uses the IME search
        // action, so both paths run.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView stations = (RecyclerView) search.findViewById(R.id.recycler_view);
        waitUntil(() -> {
            settle();
            return row(stations, 0) != null;
        });
        assertEquals("长沙火车站", text(row(stations, 0), R.id.tv_content));
        row(stations, 0).performClick();
        assertTrue(search.isFinishing());
        MainActivity main = (MainActivity) tab.getContext();
        // receiveResult gives MainActivity the search's result code and intent as if the screen
        // had returned.
        shadowOf(main).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Two of the three lines pass 长沙火车站, so the filtered list holds 2.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("长沙火车站", text(tab, R.id.et_search));
        assertTrue(tab.findViewById(R.id.tv_cancel).isShown());
        // searching again with the keyboard's search key; a station no line passes keeps these lines
        tab.findViewById(R.id.et_search).performClick();
        StationSearchActivity again = next(StationSearchActivity.class);
        EditText key2 = (EditText) again.findViewById(R.id.et_search);
        key2.setText("火车站");
        key2.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = (RecyclerView) again.findViewById(R.id.recycler_view);
        waitUntil(() -> {
            settle();
            return row(found, 0) != null;
        });
        Station none = new Station();
        none.id = "S99";
        // S99 lies on no line, so the tab keeps the filtered lines and keyword and only shows a
        // toast.
        shadowOf(main).receiveResult(again.getIntent(), Activity.RESULT_OK, new Intent().putExtra(StationSearchActivity.KEY_RESULT, none));
        waitForToast("没有可以订购的产品");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("长沙火车站", text(tab, R.id.et_search));
        tab.findViewById(R.id.tv_cancel).performClick();
        // Cancel restores all three lines, empties the keyword and hides itself.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("", text(tab, R.id.et_search));
        assertFalse(tab.findViewById(R.id.tv_cancel).isShown());
    }

    /**
     * A shift of the second product of a line whose first product has seats left this month books that
     * second product; the map shows the trip with its deadline in 24-hour time, the route and the
     * stations, and the running days on the calendar; the order reaches the confirm screen.
     */
    @Test
    public void bookShiftOnMapAndConfirm() {
        View tab = productTab("13800000402");
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        tap(row(list, 1).findViewById(R.id.lay_main));
        RecyclerView products = (RecyclerView) row(list, 1).findViewById(R.id.recycler);
        RecyclerView shifts = (RecyclerView) row(products, 2).findViewById(R.id.child_recycler);
        assertEquals("购买月票", text(row(shifts, 0), R.id.tv_num));
        row(shifts, 0).performClick();
        TicketMapActivity map = next(TicketMapActivity.class);
        assertEquals("周票", text(map, R.id.tv_ticketType));
        assertEquals("¥70.00", text(map, R.id.tv_moonPrice));
        assertEquals("08:00", text(map, R.id.tv_time));
        assertEquals("余8座", text(map, R.id.tv_seat));
        assertEquals("星沙", text(map, R.id.tv_startAddress));
        // Five days ahead at 18:00 in the default zone and format, for example 03月14日 18:00.
        String deadline = new SimpleDateFormat("MM月dd日").format(date(LocalDate.now().plusDays(5))) + " 18:00";
        assertEquals(deadline, text(map, R.id.tv_end_date));
        // the route is drawn from the first station through the others to the last
        waitUntil(() -> map.driveRouteResult != null);
        // Four points, as many as the four stations listed below, starting at latitude 28.2550
        // within 1e-6.
        assertEquals(4, map.driveRouteResult.getPaths().get(0).getPolyline().size());
        assertEquals(28.2550, map.driveRouteResult.getStartPos().getLatitude(), 1e-6);

        // the stations: the last one can't be a boarding station
        map.findViewById(R.id.iv_fold).performClick();
        ListView stations = (ListView) map.findViewById(R.id.lv_data);
        settle();
        assertTrue(stations.isShown());
        assertEquals(4, stations.getChildCount());
        // Choosing station 3, the last, and submitting is refused with 请选择站点; station 1 is then
        // chosen instead.
        stations.getChildAt(3).findViewById(R.id.ll).performClick();
        map.findViewById(R.id.btn_submit).performClick();
        waitForToast("请选择站点");
        settle();
        stations.getChildAt(1).findViewById(R.id.ll).performClick();
        assertEquals("长沙火车站", text(stations.getChildAt(1), R.id.tv_station));

        // the calendar of running days
        map.findViewById(R.id.iv_calendar).performClick();
        // The calendar is a PopupWindow, so it is found through the application shadow rather than
        // ShadowDialog.
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> run = new ArrayList<>();
        // runningDays clears and refills run on each check, so run ends with the days of the last
        // successful read.
        waitUntil(() -> runningDays(calendar, run));
        calendar.dismiss();

        map.findViewById(R.id.btn_submit).performClick();
        waitForToast("订购成功");
        ProductOrderConfirmActivity confirm = next(ProductOrderConfirmActivity.class);
        BusServer.Order order = orderOf("13800000402");
        assertEquals("P03", order.productId);
        assertEquals("长沙火车站", order.upStationName);
        assertEquals("0", order.orderStatus);
        // the calendar marked the order's running days in the month it opened on
        String month = new SimpleDateFormat("yyyyMM").format(new Date(order.dateList.get(0)));
        List<String> expected = new ArrayList<>();
        for (long day : order.dateList) {
            String d = new SimpleDateFormat("yyyyMMdd").format(new Date(day));
            if (d.startsWith(month)) expected.add(d.substring(6).replaceFirst("^0", ""));
        }
        assertEquals(expected, run);
        // the same booking again: code 1000
        map.findViewById(R.id.btn_submit).performClick();
        waitForToast("不可重复订购");

        RecyclerView info = (RecyclerView) confirm.findViewById(R.id.rv_info);
        waitUntil(() -> {
            settle();
            return row(info, 4) != null;
        });
        // Row 2 of the info list is the boarding station, row 4 the price: 7000 fen shown as
        // 70.00元.
        assertEquals("长沙火车站", text(row(info, 2), R.id.tv_value));
        assertEquals("70.00元", text(row(info, 4), R.id.tv_value));
        assertEquals("星沙", text(confirm, R.id.item_routes_start_station));
        // Confirm stays disabled until the terms box is ticked, which PayTest's confirmScreen
        // does.
        assertFalse(confirm.findViewById(R.id.btn_confirm).isEnabled());
    }

    /** A line row bound again to a line with no products or stations shows nothing of the line before. */
    @Test
    public void reboundLineRowKeepsNoEarlierLine() {
        // The search activity only supplies a context and a RecyclerView parent for inflating the
        // holders.
        StationSearchActivity activity = Robolectric.buildActivity(StationSearchActivity.class).setup().get();
        RecyclerView parent = (RecyclerView) activity.findViewById(R.id.recycler_view);
        OrderLine line = new OrderLine();
        line.stations = Arrays.asList("星沙", "省政府");
        line.products = Collections.singletonList(new OrderLine.Product());
        ProductListHolderNew holder = new ProductListAdapterNew(null).onCreateViewHolder(parent, 0);
        ProductListHolder old = new ProductListHolder(LayoutInflater.from(activity).inflate(R.layout.app_list_item_product, parent, false), null);
        // Both holder kinds are bound first to a line with stations and one product, then to a new
        // OrderLine with nothing set.
        holder.setData(line);
        old.setData(line);
        assertEquals("星沙", text(holder.itemView, R.id.item_routes_start_station));

        holder.setData(new OrderLine());
        old.setData(new OrderLine());
        // Rebinding must empty the nested product lists and blank all three station texts.
        assertEquals(0, ((RecyclerView) holder.itemView.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) old.itemView.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("", text(holder.itemView, R.id.item_routes_start_station));
        assertEquals("", text(holder.itemView, R.id.item_routes_end_station));
        assertEquals("", text(holder.itemView, R.id.tv_stations));
    }

    /** Reads the day numbers the calendar marks green (running); true when there are some. */
    private static boolean runningDays(PopupWindow calendar, List<String> run) {
        Context context = calendar.getContentView().getContext();
        LinearLayout days = (LinearLayout) calendar.getContentView().findViewById(R.id.lay_days);
        run.clear();
        for (int r = 0; r < days.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) days.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) row.getChildAt(c);
                // Only cells whose background is a plain ColorDrawable of R.color.green count; any
                // other background is skipped.
                if (cell.getBackground() instanceof ColorDrawable
                        && ((ColorDrawable) cell.getBackground()).getColor() == context.getResources().getColor(R.color.green)) {
                    run.add(cell.getText().toString());
                }
            }
        }
        // An empty list keeps the wait going while the calendar hasn't drawn its days.
        return !run.isEmpty();
    }

    static BusServer.Order orderOf(String mobile) {
        for (BusServer.Order o : server.orders().values()) {
            // Matches on the user's uid, returning the first order found, or null when the user
            // has none.
            if (o.uid.equals(user(mobile).uid)) return o;
        }
        return null;
    }

    private static Date date(LocalDate day) {
        // Midnight of that day in the system zone, the zone SimpleDateFormat uses by default.
        return new Date(day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    /** Prices in fen, distances, dates and joined texts as the product, map and confirm screens show them. */
    @Test
    public void unitsDatesAndTexts() {
        Context context = RuntimeEnvironment.getApplication();
        // 7000 fen is 70 yuan: ¥70.00 with the sign, 70.00元 with the unit; wrapRmbPrice takes yuan
        // as a double, and 12500 m formats as 12.5.
        assertEquals("¥70.00", Units.formatPriceFenToRmb(context, 7000).toString());
        assertEquals("70.00元", Units.formatPriceFenToYuan(context, 7000).toString());
        assertEquals("¥12.50", Units.wrapRmbPrice(context, 12.5).toString());
        assertEquals("12.5", Units.formatMeterToKM(12500));

        // GregorianCalendar months start at 0, so 2 is March: 2024-03-09 14:05 in the default
        // zone.
        long afternoon = new GregorianCalendar(2024, 2, 9, 14, 5).getTimeInMillis();
        assertEquals("2024年03月", DateTimeUtils.parseDatetimeYearMonth(afternoon));
        assertEquals("2024-03-09 14:05", DateTimeUtils.parseDatetime(afternoon));
        assertEquals("2024-03-09", DateTimeUtils.getDate(afternoon));
        assertEquals("2024-03-09", DateTimeUtils.getDatetime(new Date(afternoon)));

        TextView tv = new TextView(context);
        TextViewUtils.setTextOrEmpty(tv, "余", "8", "座");
        assertEquals("余8座", tv.getText().toString());
        // A null part blanks the whole text, not just that piece; below, an empty value falls back
        // to the default.
        TextViewUtils.setTextOrEmpty(tv, "余", null, "座");
        assertEquals("", tv.getText().toString());
        TextViewUtils.setTextOrDefault(tv, "", "无");
        assertEquals("无", tv.getText().toString());
        TextViewUtils.setTextOrDefault(tv, "东门", "无");
        assertEquals("东门", tv.getText().toString());
        // The image span starts at index 0, over the leading '*', its drawable 30 wide, while the
        // string itself is unchanged.
        CharSequence icon = TextViewUtils.getIconText(context, "* 确认支付", 0, R.mipmap.app_pay_icon_zhifu, 30);
        ImageSpan[] spans = ((Spanned) icon).getSpans(0, icon.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, ((Spanned) icon).getSpanStart(spans[0]));
        assertEquals(30, spans[0].getDrawable().getBounds().width());
        assertEquals("* 确认支付", icon.toString());
    }
}
