/*
 * Checks that the order list stops paging after a page shorter than ten rows, with eleven orders
 * for one user, and that the footer turns to its end-of-data hint.
 */
package com.xw.changba.bus.presenter;

import android.support.v7.widget.RecyclerView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.order.OrderListActivity;

import org.junit.Test;

import stub.server.BusServer;

import static com.xw.changba.bus.ui.order.OrderTest.orders;
import static org.junit.Assert.assertEquals;

/** Paging: PagePresenter ends after a page shorter than 10 (order list); Presenter's end: ProductTest. */
public class PagingTest extends AppTest {

    @Test
    public void orderListEndsWithAShortPage() {
        MainActivity main = loggedIn("13800000601");
        // Eleven orders give a full first page of ten and a second page of one; each of the first
        // ten is cancelled, waiting for status "1", before the next one is booked.
        for (int i = 0; i < 11; i++) {
            BusServer.Order order = book(main, "P01", 101, "R01_2");
            if (i < 10) {
                AppModel.model().cancelOrder(order.orderId, new ProgressSubscriber<String>(main) {
                    @Override
                    public void onNext(String s) {
                    }
                });
                waitUntil(() -> order.orderStatus.equals("1"));
            }
        }
        OrderListActivity list = orders(main, 10);
        RecyclerView rv = list.findViewById(R.id.order_recycler_view);
        assertEquals("上拉加载更多", text(list, R.id.common_loading_hint));
        rv.scrollToPosition(9);
        // The list must sit at its bottom for the upward drag below to pull the footer instead of
        // scrolling.
        waitUntil(() -> !rv.canScrollVertically(1));
        drag(list.findViewById(R.id.lay_refresh), -500);
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        // The second page held one row, fewer than ten, so the footer now says there is no more
        // data.
        assertEquals("没有更多数据了", text(list, R.id.common_loading_hint));
    }
}
