/*
 * Drives both reactions to a lapsed token through real screens against the stub server, finding
 * the log-in-again dialog by its message among all dialogs shown.
 */
package com.xw.changba.bus.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.changba.bus.ui.message.MessageListActivity;
import com.xw.changba.bus.ui.misc.LoginActivity;
import com.xw.changba.bus.ui.misc.ValueCardActivity;
import com.xw.vehicle.mgr.common.api.ApiRequestInterceptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * How the subscribers take a lapsed login (553): a screen with a progress dialog asks to log in
 * again, a list renews the token by itself.
 */
public class ApiErrorTest extends AppTest {

    /**
     * Scans all shown dialogs instead of the latest one, since a progress dialog may be the
     * latest; returns null when no showing alert carries the log-in-again message.
     */
    private static AlertDialog invalidDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog
                    && "登录已失效，请重新登录".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void lapsedLoginOnProgressScreenAsksToLogInAgain() {
        // A token the server never issued, set without logging in, so the value card screen's
        // first request fails as a lapsed login.
        ApiRequestInterceptor.getInstance().setToken("lapsed");
        Robolectric.buildActivity(ValueCardActivity.class).setup();
        waitUntil(() -> invalidDialog() != null);
        invalidDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
        // Confirming the dialog leads to the login screen with the token cleared to an empty
        // string.
        assertEquals("", ApiRequestInterceptor.getInstance().getTokenId());
    }

    @Test
    public void lapsedLoginOnListIsRenewed() {
        MainActivity main = loggedIn("13910000021");
        // The ride tab's empty state proves the first load finished with a valid token before the
        // server expires it.
        waitUntil(() -> main.findViewById(R.id.lay_no_ticket).getVisibility() == View.VISIBLE);
        String token = ApiRequestInterceptor.getInstance().getTokenId();
        server.expire("13910000021");
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // The first list load fails with this toast while the token is renewed in the background,
        // which the changed token then shows.
        waitForToast("加载失败，请稍候重试");
        waitUntil(() -> !token.equals(ApiRequestInterceptor.getInstance().getTokenId()));
        ((TwinklingRefreshLayout) list.findViewById(R.id.lay_refresh)).startRefresh();
        RecyclerView rows = list.findViewById(R.id.recyclerView_data);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // Measure and layout make the RecyclerView create its child views; 720 by 1280 px is the
        // configured 360 by 640 dp screen at xhdpi's factor of 2.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        assertEquals("注册成功", text(rows.getChildAt(0), R.id.tv_title));
        // The list renewed the token by itself, so no log-in-again dialog was shown.
        assertNull(invalidDialog());
    }
}
