/*
 * Drives the message screens for a signed-in user. The list first holds one server message. The
 * test then stores a second message on the stub server and fires a push, and the list must grow to
 * two rows with the new one on top. Opening that row must show the same title, body and time on
 * the detail screen. A second test clears the saved user and checks that pulls, drags and an
 * update event all leave the list empty.
 */
package com.xw.changba.bus.ui.message;

import android.support.v7.widget.RecyclerView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.event.UpdateMessageListEvent;
import com.xw.changba.bus.ui.MainActivity;
import com.xw.vehicle.mgr.common.prefs.UserInfoPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.BusServer;

import static org.junit.Assert.assertEquals;

/** Job 12: the message list and a message's details; a push message makes the list reload. */
public class MessageTest extends AppTest {

    @Test
    public void listDetailAndPushReload() {
        MainActivity main = loggedIn("13820000001");
        personal(main, R.id.ll_message);
        MessageListActivity list = next(MessageListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView_data);
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("注册成功", text(rows.getChildAt(0), R.id.tv_title));

        // the backend stores a message for the user and pushes it
        synchronized (server) {
            BusServer.Message m = new BusServer.Message();
            m.id = "M1";
            m.uid = user("13820000001").uid;
            m.msgTitle = "发车提醒";
            m.msg = "明早07:10发车，请提前到站。";
            // The creation time is now, and the test expects this message as row 0, ahead of the
            // registration message.
            m.ctime = System.currentTimeMillis();
            server.messages().put(m.id, m);
        }
        // The push carries only title and text. The list is expected to reload from the server,
        // where the full message was stored above.
        PushServiceFactory.getCloudPushService().onMessageArrived("发车提醒", "明早07:10发车，请提前到站。");
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("发车提醒", text(rows.getChildAt(0), R.id.tv_title));

        rows.getChildAt(0).findViewById(R.id.ll).performClick();
        MessageDetailActivity detail = next(MessageDetailActivity.class);
        assertEquals("发车提醒", text(detail, R.id.msg_detail_msg_type));
        assertEquals("明早07:10发车，请提前到站。", text(detail, R.id.msg_detail_content));
        // The time is compared with the row's own text rather than a fixed string, so the check
        // doesn't depend on how ctime is formatted.
        assertEquals(text(rows.getChildAt(0), R.id.tv_time), text(detail, R.id.msg_detail_c_time));
    }

    /** Without a saved user the list loads nothing: a pull either way only ends, an update event is ignored. */
    @Test
    public void withoutSavedUserPullsAndUpdatesLoadNothing() {
        // Saving null clears the stored user, which every check below depends on.
        UserInfoPrefs.getInstance(RuntimeEnvironment.getApplication()).saveUser(null);
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        TwinklingRefreshLayout refresh = list.findViewById(R.id.lay_refresh);
        refresh.startRefresh();
        // A translation of zero on the first child means the refresh ended without leaving the
        // content pulled down.
        assertEquals(0f, refresh.getChildAt(0).getTranslationY(), 0f);
        // A negative drag pulls the other way, and the content must again come to rest at zero.
        drag(refresh, -500);
        assertEquals(0f, refresh.getChildAt(0).getTranslationY(), 0f);
        list.onUpdateMessageListEvent(new UpdateMessageListEvent());
        // With no user, the adapter still holds zero items after the event.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView_data)).getAdapter().getItemCount());
    }
}
