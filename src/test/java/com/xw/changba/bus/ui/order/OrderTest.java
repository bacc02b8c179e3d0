/*
 * Covers the order list and order details for orders booked or paid on the stub server. The shared
 * orders helper opens the list from the personal tab and waits until the adapter holds the
 * expected count. Other test classes reuse this helper. The tests check the empty list's button
 * back to the products, cancelling from a row and from the details, and the buttons a paid order
 * shows, along with its ticket and route map.
 */
package com.xw.changba.bus.ui.order;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.map.LinesMapActivity;
import com.xw.changba.bus.ui.product.FragmentProduct;
import com.xw.changba.bus.ui.product.ProductOrderConfirmActivity;
import com.xw.changba.bus.ui.ticket.TicketDetailActivity;

import org.junit.Test;

import stub.server.BusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 7: the order list, cancelling, the details with their status buttons, route map and ticket. */
public class OrderTest extends AppTest {

    /** The personal tab's "my orders" entry, waiting for the first page to be shown. */
    public static OrderListActivity orders(MainActivity main, int rows) {
        personal(main, R.id.ll_order);
        OrderListActivity list = next(OrderListActivity.class);
        RecyclerView rv = list.findViewById(R.id.order_recycler_view);
        // The count alone isn't enough, because callers read child 0. For a non-empty list the
        // wait also requires a laid-out row. With zero rows there is nothing to lay out, so the
        // count suffices.
        waitUntil(() -> rv.getAdapter().getItemCount() == rows && (rows == 0 || rv.getChildCount() > 0));
        return list;
    }

    @Test
    public void emptyListOffersBuying() {
        MainActivity main = loggedIn("13800000701");
        OrderListActivity list = orders(main, 0);
        // The empty-data hint only shows once loading finishes, so the test waits for it.
        waitUntil(() -> shown(list.getWindow().getDecorView(), R.id.none_data_hint));
        click(list, R.id.btn_go_order);
        // The button opens MainActivity again on the products tab and finishes the list.
        MainActivity products = next(MainActivity.class);
        Fragment shown = products.getSupportFragmentManager().findFragmentByTag("app:fragment:product");
        assertTrue(shown instanceof FragmentProduct && shown.isVisible());
        assertTrue(list.isFinishing());
    }

    @Test
    public void cancelInList() {
        MainActivity main = loggedIn("13800000702");
        // A booked, unpaid order is expected, so the row offers both pay and cancel.
        BusServer.Order order = book(main, "P01", 101, "R01_2");
        OrderListActivity list = orders(main, 1);
        RecyclerView rv = list.findViewById(R.id.order_recycler_view);
        View row = rv.getChildAt(0);
        assertEquals(order.orderId, text(row, R.id.item_order_num));
        assertEquals("待支付", text(row, R.id.item_order_status_des));
        assertEquals("五一广场", text(row, R.id.item_start_station));
        assertTrue(shown(row, R.id.item_order_pay));
        row.findViewById(R.id.item_order_cancel).performClick();
        // Cancelling asks for confirmation first.
        confirm();
        waitForToast("订单取消成功");
        // After a cancel, the server's status for the order is "1", here and in the details test.
        assertEquals("1", order.orderStatus);
        // The row refreshes only after the reply, so the test waits for the new status text.
        waitUntil(() -> text(rv.getChildAt(0), R.id.item_order_status_des).equals("已取消"));
        assertFalse(shown(rv.getChildAt(0), R.id.item_order_cancel));
        assertFalse(shown(rv.getChildAt(0), R.id.item_order_pay));
    }

    @Test
    public void unpaidDetailsPayOrCancel() {
        MainActivity main = loggedIn("13800000703");
        BusServer.Order order = book(main, "P02", 201, "R02_1");
        OrderListActivity list = orders(main, 1);
        ((RecyclerView) list.findViewById(R.id.order_recycler_view)).getChildAt(0).performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        waitUntil(() -> text(details, R.id.od_order_status).equals("待支付"));
        View root = details.getWindow().getDecorView();
        assertEquals("星沙", text(root, R.id.item_start_station));
        assertTrue(shown(root, R.id.od_cancel_order) && shown(root, R.id.od_order_pay));
        assertFalse(shown(root, R.id.od_ticket_details) || shown(root, R.id.od_order_refund));
        // Pay opens the order confirm screen. The test then goes on tapping the details screen
        // itself, not the confirm screen.
        click(details, R.id.od_order_pay);
        next(ProductOrderConfirmActivity.class);
        click(details, R.id.od_cancel_order);
        confirm();
        waitForToast("订单取消成功");
        // Cancelling from the details also closes them.
        assertTrue(details.isFinishing());
        assertEquals("1", order.orderStatus);
    }

    @Test
    public void paidDetailsTicketAndRoute() {
        MainActivity main = loggedIn("13800000704");
        BusServer.Order order = paid(main, "P01", 103, "R01_3");
        OrderListActivity list = orders(main, 1);
        ((RecyclerView) list.findViewById(R.id.order_recycler_view)).getChildAt(0).performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        View root = details.getWindow().getDecorView();
        // The pay-way text arrives with the order, so it marks the details as loaded.
        waitUntil(() -> text(root, R.id.od_order_pay_way).equals("储值卡支付"));
        assertEquals("已支付", text(root, R.id.od_order_status));
        // A paid order offers no cancel, pay or refund button, only the ticket.
        assertFalse(shown(root, R.id.od_cancel_order) || shown(root, R.id.od_order_pay) || shown(root, R.id.od_order_refund));
        click(details, R.id.od_ticket_details);
        TicketDetailActivity ticket = next(TicketDetailActivity.class);
        // The test waits for the ticket's views to exist before reading the plate.
        waitUntil(() -> ticket.findViewById(R.id.tv_car_plate) != null);
        assertEquals("湘A8B103", text(ticket, R.id.tv_car_plate));
        assertEquals("橘子洲", text(ticket, R.id.tv_order_station));
        // The banner's right icon opens the route map.
        click(details, R.id.common_banner_right_icon);
        LinesMapActivity map = next(LinesMapActivity.class);
        assertEquals("长沙火车站", text(map, R.id.tv_startAddress));
        assertEquals("麓谷软件园", text(map, R.id.tv_endAddress));
        // The map shows the order's time string unchanged.
        assertEquals(order.time, text(map, R.id.tv_time));
    }
}
