package com.xw.changba.bus.presenter;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.Bookings;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.order.OrderListActivity;

import org.junit.Test;

import stub.server.BusServer;

import static com.xw.changba.bus.Bookings.book;
import static com.xw.changba.bus.Bookings.text;
import static com.xw.changba.bus.ui.order.OrderTest.orders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paging: PagePresenter ends after a page shorter than 10 (order list), Presenter after the server's last page (products). */
public class PagingTest extends AppTest {

    /** A finger pulling the list up from its end. */
    static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() * 0.8f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 100 * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 500, 0));
    }

    @Test
    public void listsEndWithTheirLastPage() {
        MainActivity main = loggedIn("13800000601");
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
        View root = list.getWindow().getDecorView();
        RecyclerView rv = list.findViewById(R.id.order_recycler_view);
        assertEquals("上拉加载更多", text(root, R.id.common_loading_hint));
        rv.scrollToPosition(9);
        waitUntil(() -> !rv.canScrollVertically(1));
        pullUp(list.findViewById(R.id.lay_refresh));
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals("没有更多数据了", text(root, R.id.common_loading_hint));

        click(main, R.id.rb_product);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("app:fragment:product") != null);
        View products = main.getSupportFragmentManager().findFragmentByTag("app:fragment:product").getView();
        waitUntil(() -> ((RecyclerView) products.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        assertEquals("没有更多数据了", text(products, R.id.common_loading_hint));
    }
}
