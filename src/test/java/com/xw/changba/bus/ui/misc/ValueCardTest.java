/*
 * Checks the value card screen and its recharge flow against the stub server. The balance is
 * credited on the server and must show in yuan. A toggle masks it, and the masked choice carries
 * over to a fresh screen. The pay QR must decode to text matching a pattern, and to the same text
 * in the full-size view. The recharge test walks through the agreement and payment-type checks,
 * then tries both payment choices. Both attempts end without payment and leave the balance at
 * zero.
 */
package com.xw.changba.bus.ui.misc;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.wxapi.WXPayEntryActivity;
import com.xw.ext.qrcode.create.QrCodeShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: the value card's balance and pay QR, and a recharge that the payment services leave unpaid. */
public class ValueCardTest extends AppTest {

    @Test
    public void balanceHiddenAndPayQr() throws Exception {
        MainActivity main = loggedIn("13810000001");
        // 1234 is in hundredths, which is why the screen shows "¥ 12.34".
        credit(user("13810000001"), 1234);
        personal(main, R.id.ll_valueCard);
        ValueCardActivity card = next(ValueCardActivity.class);
        TextView balance = card.findViewById(R.id.tv_balance);
        waitUntil(() -> balance.getText().toString().equals("¥ 12.34"));

        click(card, R.id.cb_show);
        assertEquals("****", balance.getText().toString());
        // A newly built screen starts masked, so the hide choice outlives the first screen.
        ValueCardActivity again = Robolectric.buildActivity(ValueCardActivity.class).setup().get();
        TextView hidden = again.findViewById(R.id.tv_balance);
        waitUntil(() -> hidden.getText().toString().equals("****"));
        click(again, R.id.cb_show);
        // Unmasking on the second screen restores the same text.
        assertEquals("¥ 12.34", hidden.getText().toString());

        ImageView code = card.findViewById(R.id.qrcode);
        waitUntil(() -> code.getDrawable() != null);
        String value = qr(code);
        // The pattern is a '#', hex digits, "@K", decimal digits and a closing '#'. The value
        // itself is the failure message.
        assertTrue(value, value.matches("#[0-9a-fA-F]+@K\\d+#"));
        click(card, R.id.qrcode);
        QrCodeShowActivity full = next(QrCodeShowActivity.class);
        // The enlarged code must decode to the same text as the small one.
        assertEquals(value, qr(full.findViewById(R.id.iv_image)));
    }

    @Test
    public void rechargeNeedsAgreementAndEndsUnpaid() {
        MainActivity main = loggedIn("13810000002");
        // On the main screen, the banner's back slot opens the value card.
        click(main, R.id.common_banner_back);
        ValueCardActivity card = next(ValueCardActivity.class);
        click(card, R.id.btn_recharge);
        RechargeActivity recharge = next(RechargeActivity.class);
        ListView offers = recharge.findViewById(R.id.lv);
        waitUntil(() -> offers.getAdapter() != null);
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.ll_discount).getVisibility());
        assertEquals("活动期间每笔充值赠送5元", offers.getAdapter().getItem(0));

        // The box is ticked first, so the only check that fails is the missing payment type.
        click(recharge, R.id.recharge_agree_protocol);
        click(recharge, R.id.btn_recharge);
        waitForToast("请选择支付类型");
        // Clicking again unticks the box, so with a type now chosen the agreement check is what
        // fails.
        click(recharge, R.id.recharge_agree_protocol);
        click(recharge, R.id.recharge_ali_check_tv);
        click(recharge, R.id.btn_recharge);
        waitForToast("请先阅读后同意用户购票协议");
        // Ticked once more, every check passes and the payment attempt itself fails.
        click(recharge, R.id.recharge_agree_protocol);
        click(recharge, R.id.btn_recharge);
        waitForToast("支付失败");

        click(recharge, R.id.recharge_wechat_check_tv);
        // The two payment choices exclude each other: selecting one clears the other.
        assertFalse(recharge.findViewById(R.id.recharge_ali_check_tv).isSelected());
        click(recharge, R.id.btn_recharge);
        next(WXPayEntryActivity.class);
        waitForToast("支付已取消");
        assertFalse(recharge.isFinishing());
        // Neither attempt credited anything.
        assertEquals(0, user("13810000002").balance);
    }
}
