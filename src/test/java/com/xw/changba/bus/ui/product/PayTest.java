/*
 * Drives the order confirm screen against the stub bus server through three ways of paying.
 * confirmScreen logs a fresh user in, books shift 101 of product P01 and opens the confirm screen
 * for that order id. It waits for the price and the pay-type list, then ticks the terms box.
 * choose marks a pay-type row and presses confirm: row 2 opens the wallet password dialog, where
 * refused checks each rejection, and rows 0 and 1 hand off to WeChat and Alipay. Afterwards the
 * tests read the server's order and ticket tables to see whether the order was paid.
 */
package com.xw.changba.bus.ui.product;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BusServer;

import static com.xw.changba.bus.ui.product.ProductTest.orderOf;
import static com.xw.changba.bus.ui.product.ProductTest.row;
import static com.xw.changba.bus.ui.product.ProductTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an order on the confirm screen: from the wallet, by WeChat, by Alipay.
 */
public class PayTest extends AppTest {

    /** The confirm screen of a new unpaid order (the 07:10 shift of the first line), opened as the booking map opens it, terms agreed. */
    private static ProductOrderConfirmActivity confirmScreen(String mobile) {
        MainActivity main = loggedIn(mobile);
        ProductOrderConfirmActivity confirm = Robolectric.buildActivity(ProductOrderConfirmActivity.class,
                ProductOrderConfirmActivity.actionView(main, book(main, "P01", 101, "R01_1").orderId)).setup().get();
        RecyclerView types = (RecyclerView) confirm.findViewById(R.id.rv_pay_types);
        // The button text ending in 300.00元 shows the order details are in, and a non-null row 2
        // shows the pay-type list is laid out. settle inside the check lets the looper run between
        // tries.
        waitUntil(() -> {
            settle();
            return text(confirm, R.id.btn_confirm).endsWith("300.00元") && row(types, 2) != null;
        });
        click(confirm, R.id.cb_agree);
        // Ticking the terms enables confirm; ProductTest's booking test shows it disabled before.
        assertTrue(confirm.findViewById(R.id.btn_confirm).isEnabled());
        return confirm;
    }

    private static void choose(ProductOrderConfirmActivity confirm, int payType) {
        RecyclerView types = (RecyclerView) confirm.findViewById(R.id.rv_pay_types);
        // Clicks the row only while its radio is unchecked, so choosing the type already selected
        // sends no second click; the assertion below checks the row ends checked in both cases.
        if (!((CompoundButton) row(types, payType).findViewById(R.id.rb_pay_type)).isChecked()) {
            row(types, payType).performClick();
        }
        settle();
        assertTrue(((CompoundButton) row(types, payType).findViewById(R.id.rb_pay_type)).isChecked());
        // Confirm acts on the checked type: the wallet opens a dialog, WeChat starts
        // WXPayEntryActivity.
        click(confirm, R.id.btn_confirm);
    }

    /** A wallet payment refused: the server's message, then the screen's own words for the code. */
    private static void refused(Dialog dialog, String password, String words) {
        // Counting toasts before sending lets the wait skip older ones. With 3 already shown, it
        // ends at 5, with words as the latest toast.
        int shown = ShadowToast.shownToastCount();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == shown + 2 && words.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void walletPaysAfterWrongPasswordAndLowBalance() {
        // One number per test keeps each user to a single order, the one orderOf returns.
        String mobile = "13800000411";
        ProductOrderConfirmActivity confirm = confirmScreen(mobile);
        choose(confirm, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("¥300.00", text(dialog.getWindow().getDecorView(), R.id.tv_price));
        EditText password = (EditText) dialog.findViewById(R.id.et_password);
        // An empty password is stopped on the screen as an error on the field, before any toast.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入密码", password.getError().toString());

        // abc124 fails as the wrong password, abc123 passes that check but fails on balance, so
        // abc123 is the password and the balance is under the price.
        refused(dialog, "abc124", "密码错误");
        refused(dialog, "abc123", "余额不足");
        assertTrue(dialog.isShowing());
        BusServer.Order order = orderOf(mobile);
        // The failed attempts leave the order at status "0", and the dialog stays open so its
        // field can be reused.
        assertEquals("0", order.orderStatus);

        // 30000 is the 300.00元 price in fen, the unit payAmount is checked in below.
        credit(user(mobile), 30000);
        password.setText("abc123");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForToast("支付成功");
        // Success closes the dialog and the confirm screen, sets the order to "2" and adds a
        // ticket for shift 101 under the order id.
        assertTrue(confirm.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals("2", order.orderStatus);
        assertEquals(30000, order.payAmount);
        assertEquals("101", server.tickets().get(order.orderId).classId);
    }

    @Test
    public void weChatAndAlipayEndUnpaid() {
        String mobile = "13800000412";
        ProductOrderConfirmActivity confirm = confirmScreen(mobile);
        // WeChat answers through WXPayEntryActivity, which hands the result to the paying screen
        choose(confirm, 0);
        WXPayEntryActivity entry = next(WXPayEntryActivity.class);
        // The WeChat answer arrives as a cancel: the entry activity shows it and finishes while
        // the confirm screen stays open.
        waitForToast("支付已取消");
        assertTrue(entry.isFinishing());
        assertFalse(confirm.isFinishing());

        choose(confirm, 1);
        // Alipay ends in failure; neither attempt changes the order status or adds a ticket.
        waitForToast("支付失败");
        assertFalse(confirm.isFinishing());
        BusServer.Order order = orderOf(mobile);
        assertEquals("0", order.orderStatus);
        assertFalse(server.tickets().containsKey(order.orderId));

        // a pay type chosen in code shows checked in place of the one tapped
        RecyclerView types = (RecyclerView) confirm.findViewById(R.id.rv_pay_types);
        ((PayTypeListAdapter) types.getAdapter()).setSelected(2);
        // settle lets the adapter's change redraw the rows before their radios are read.
        settle();
        assertTrue(((CompoundButton) row(types, 2).findViewById(R.id.rb_pay_type)).isChecked());
        assertFalse(((CompoundButton) row(types, 1).findViewById(R.id.rb_pay_type)).isChecked());
    }

    /** Opened by an order id whose details fail to load: confirming with a pay type chosen does nothing. */
    @Test
    public void confirmWithoutOrderDoesNothing() {
        // O404 is an order the stub server doesn't have, so loading it ends in 订单不存在 while the
        // pay-type list still fills.
        MainActivity main = loggedIn("13800000413");
        ProductOrderConfirmActivity confirm = Robolectric.buildActivity(ProductOrderConfirmActivity.class,
                ProductOrderConfirmActivity.actionView(main, "O404")).setup().get();
        waitForToast("订单不存在");
        RecyclerView types = (RecyclerView) confirm.findViewById(R.id.rv_pay_types);
        waitUntil(() -> {
            settle();
            return row(types, 2) != null;
        });
        click(confirm, R.id.cb_agree);
        // With no order loaded, neither WeChat nor the wallet may act: checkDialog stays null, no
        // activity starts and the screen stays open.
        choose(confirm, 0);
        choose(confirm, 2);
        settle();
        assertNull(confirm.checkDialog);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(confirm.isFinishing());
    }
}
