package com.xw.changba.bus.ui.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.MainActivity;

import org.junit.Test;

import stub.server.BusServer;

import static org.junit.Assert.assertEquals;

/** Job 12: the message list and a message's details; a push message makes the list reload. */
public class MessageTest extends AppTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listDetailAndPushReload() {
        MainActivity main = loggedIn("13820000001");
        click(main, R.id.rb_personal);
        waitUntil(() -> main.findViewById(R.id.ll_message) != null);
        click(main, R.id.ll_message);
        MessageListActivity list = next(MessageListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView_data);
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("注册成功", text(rows.getChildAt(0), R.id.tv_title));

        // The backend stores a message for the user and pushes it to the device.
        synchronized (server) {
            BusServer.Message m = new BusServer.Message();
            m.id = "M1";
            for (BusServer.User u : server.users().values()) {
                if (u.mobile.equals("13820000001")) {
                    m.uid = u.uid;
                }
            }
            m.msgTitle = "发车提醒";
            m.msg = "明早07:10发车，请提前到站。";
            m.ctime = System.currentTimeMillis();
            server.messages().put(m.id, m);
        }
        PushServiceFactory.getCloudPushService().onMessageArrived("发车提醒", "明早07:10发车，请提前到站。");
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("发车提醒", text(rows.getChildAt(0), R.id.tv_title));

        rows.getChildAt(0).findViewById(R.id.ll).performClick();
        MessageDetailActivity detail = next(MessageDetailActivity.class);
        View shown = detail.getWindow().getDecorView();
        assertEquals("发车提醒", text(shown, R.id.msg_detail_msg_type));
        assertEquals("明早07:10发车，请提前到站。", text(shown, R.id.msg_detail_content));
        assertEquals(text(rows.getChildAt(0), R.id.tv_time), text(shown, R.id.msg_detail_c_time));
    }
}
