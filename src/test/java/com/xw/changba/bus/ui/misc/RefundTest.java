/*
 * Covers the two refund paths. By phone, the refund entry shows a confirm dialog quoting the
 * number on screen, and confirming starts a dial intent. Online, a paid order's refund screen
 * shows the order and refuses to submit until the agreement box is ticked. Submitting then marks
 * the order refunded on the stub server and credits the wallet. The order details afterwards show
 * the refunded state.
 */
package com.xw.changba.bus.ui.misc;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.order.OrderDetailsActivity;
import com.xw.changba.bus.ui.order.OrderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.BusServer;

import static com.xw.changba.bus.ui.order.OrderTest.orders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: a refund by phone, and online for a paid order, the money going back to the wallet. */
public class RefundTest extends AppTest {

    @Test
    public void refundByPhone() {
        MainActivity main = loggedIn("13800001101");
        personal(main, R.id.ll_refund);
        ApplyRefundActivity refund = next(ApplyRefundActivity.class);
        click(refund, R.id.ll_mobile);
        // The dialog may appear after a delay, so the test waits before reading it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("拨打电话：" + text(refund, R.id.tv_mobile) + " ?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        Intent[] dial = new Intent[1];
        // The one-slot array carries the intent out of the lambda, which can only capture
        // effectively final locals. The wait repeats until an activity start is recorded.
        waitUntil(() -> (dial[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in rather than
        // placing the call.
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        assertEquals("tel:0451-00000000", dial[0].getDataString());
    }

    @Test
    public void refundOnlineToWallet() {
        MainActivity main = loggedIn("13800001102");
        BusServer.Order order = paid(main, "P04", 301, "R03_2");
        // every order screen keeps its refund button hidden, so the screen is opened as that button would open it
        RefundActivity refund = Robolectric.buildActivity(RefundActivity.class,
                RefundActivity.actionView(main, order.orderId)).setup().get();
        // The screen's fields fill in once its request returns, so the order number appearing
        // marks the load.
        waitUntil(() -> text(refund, R.id.ra_order_num).equals(order.orderId));
        assertEquals("高铁南站", text(refund, R.id.ra_routes_start_station));
        assertEquals("省政府", text(refund, R.id.ra_start_station));
        assertEquals("储值卡", text(refund, R.id.ra_order_pay_way));
        // contains rather than equals, so any text around the 280 amount doesn't matter.
        assertTrue(text(refund, R.id.ra_refund_price).contains("280"));

        click(refund, R.id.tv_refund);
        waitForToast("请先阅读后同意用户退款协议");
        // The status is still "2" after the refused tap, so nothing reached the server.
        assertEquals("2", order.orderStatus);
        click(refund, R.id.cb_agree_protocol);
        click(refund, R.id.tv_refund);
        waitForToast("退款申请已提交成功");
        assertTrue(refund.isFinishing());
        assertEquals("5", order.orderStatus);
        // 28000 in hundredths is the 280 shown as the refund price. The value card test shows the
        // same unit, where 1234 displays as ¥ 12.34.
        assertEquals(28000, server.users().get(order.uid).balance);

        // The list is reopened from the personal tab, expecting the one refunded order.
        OrderListActivity list = orders(main, 1);
        ((RecyclerView) list.findViewById(R.id.order_recycler_view)).getChildAt(0).performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        View page = details.getWindow().getDecorView();
        waitUntil(() -> shown(page, R.id.lay_refund_success));
        assertEquals("退款成功", text(page, R.id.od_order_status));
        assertEquals("已退款", text(page, R.id.od_refund_status));
        assertEquals("储值卡", text(page, R.id.od_refund_way));
        // A refunded order shows no bottom buttons.
        assertFalse(shown(page, R.id.lay_bottom_btn));
    }
}
