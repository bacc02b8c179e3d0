/*
 * Checks that each agreement link opens the web view screen with the right banner title and loads
 * a page bundled in the app's assets. The shared helper taps the link, compares the title and the
 * last URL the WebView loaded, then opens the asset itself to confirm its title tag matches. The
 * refund link needs a paid order, so that screen is started with an intent built for the order's
 * id.
 */
package com.xw.changba.bus.ui.misc;

import android.app.Activity;
import android.webkit.WebView;

import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the terms, payment and refund agreements open in the web view from the screens that link them. */
public class AgreementTest extends AppTest {

    /** Taps the link and checks the web view loads the bundled page whose title it shows. */
    private static void opens(Activity from, int link, String title, String page) throws Exception {
        click(from, link);
        WebViewActivity web = next(WebViewActivity.class);
        assertEquals(title, text(web, R.id.common_banner_title));
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/" + page, shadowOf(view).getLastLoadedUrl());
        try (InputStream in = web.getAssets().open(page)) {
            // The whole page is read and decoded as UTF-8 so its title text can be compared with
            // the expected string.
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The HTML is passed as the failure message, so a mismatch prints the page that was
            // actually bundled.
            assertTrue(html, html.contains("<title>" + title + "</title>"));
        }
    }

    @Test
    public void termsPaymentAndRefundPages() throws Exception {
        opens(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.tos_tv, "用户协议", "tos.html");
        opens(Robolectric.buildActivity(RechargeActivity.class).setup().get(), R.id.agree_pay_protocol,
                "冰城定制公交用户购票协议", "agree_pay_protocol.htm");
        MainActivity main = loggedIn("13860000001");
        String orderId = paid(main, "P01", 101, "R01_1").orderId;
        RefundActivity refund = Robolectric.buildActivity(RefundActivity.class,
                RefundActivity.actionView(main, orderId)).setup().get();
        opens(refund, R.id.tv_agree_protocol, "冰城定制公交购票退款协议", "agree_refund_protocol.htm");
    }
}
