/*
 * Checks the personal tab. The greeting uses the mobile number until a nickname is set. Each
 * profile edit, nickname, sex from a wheel and birthday from a date wheel, must reach the stub
 * server's user record and show on the info screen, and earlier edits must survive later ones. The
 * rating test goes from the evaluation list to rating a booked order's line, with its star and
 * content checks, then reopens the rating read-only. Last, it reaches the list's presenter by
 * reflection to feed a null first page and check the empty hint.
 */
package com.xw.changba.bus.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.changba.bus.AppTest;
import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.Order;
import com.xw.changba.bus.presenter.PagePresenter;
import com.xw.changba.bus.ui.MainActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import stub.server.BusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the greeting, the profile changed on the server, and rating an order's line. */
public class PersonalTest extends AppTest {

    /**
     * Returns the resource id the star's drawable was created from, so a star is told apart by
     * which mipmap it shows.
     */
    private static int star(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void greetingAndProfileChangedOnServer() {
        MainActivity main = loggedIn("13840000001");
        personal(main, R.id.ll_personalInfo);
        TextView greeting = main.findViewById(R.id.tv_user_name);
        assertEquals("您好：13840000001", greeting.getText().toString());
        PersonalInfoActivity info = next(PersonalInfoActivity.class);
        // The hint, not the text, since no nickname has been set yet.
        assertEquals("待完善", ((TextView) info.findViewById(R.id.tv_nickname)).getHint().toString());
        BusServer.User user = user("13840000001");

        click(info, R.id.ll_nickname);
        NicknameActivity nickname = next(NicknameActivity.class);
        // Saving an empty nickname is refused before any request is made.
        click(nickname, R.id.common_banner_right_btn);
        waitForToast("请输入昵称");
        type(nickname, R.id.et_nickname, "小明");
        click(nickname, R.id.common_banner_right_btn);
        waitForToast("修改成功");
        assertTrue(nickname.isFinishing());
        assertEquals("小明", user.nickname);
        assertEquals("小明", text(info, R.id.tv_nickname));
        // The greeting on the main screen updates without the tab being reopened.
        assertEquals("您好：小明", greeting.getText().toString());

        click(info, R.id.ll_sex);
        // One step back on the wheel, then picking, chooses the sex sent to the server as "0" and
        // shown as 女.
        turn(info, R.id.wheelView, -1);
        pick(info);
        // The save completes asynchronously, so the test waits on the server field.
        waitUntil(() -> "0".equals(user.sex));
        assertEquals("女", text(info, R.id.tv_sex));

        click(info, R.id.ll_birthday);
        turn(info, R.id.year, -1);
        pick(info);
        // The year wheel moved back one, so the birthday must fall in last year, computed from
        // today so the test holds in any year.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        waitUntil(() -> user.birthday != null);
        // The birthday must read as last year followed by two-digit month and day, whatever the
        // other wheels held.
        assertTrue(user.birthday, user.birthday.matches(year + "-\\d\\d-\\d\\d"));
        assertEquals(user.birthday, text(info, R.id.tv_birthday));
        // Later edits must not overwrite the earlier fields.
        assertEquals("小明", user.nickname);
        assertEquals("0", user.sex);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rateAnOrderThenViewTheRating() throws Exception {
        MainActivity main = loggedIn("13840000002");
        book(main, "P01", 101, "R01_1");
        personal(main, R.id.ll_evaluation_list);
        EvaluationListActivity list = next(EvaluationListActivity.class);
        RecyclerView rows = list.findViewById(R.id.evaluation_recycler_view);
        // One booked order gives one row to rate.
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("长沙火车站", text(rows.getChildAt(0), R.id.evaluation_list_start_tv));
        assertEquals("麓谷软件园", text(rows.getChildAt(0), R.id.evaluation_list_end_tv));

        rows.getChildAt(0).findViewById(R.id.evaluation_list_detail_tv).performClick();
        EvaluationActivity rate = next(EvaluationActivity.class);
        // The button label marks the mode: "提交" to submit a rating, "返回上一层" once the order is
        // rated.
        waitUntil(() -> text(rate, R.id.evaluation_comit_btn).equals("提交"));
        click(rate, R.id.evaluation_comit_btn);
        waitForToast("请选择评价星级！");
        click(rate, R.id.evaluation_star4_iv);
        // After the fourth star is tapped, it shows R.mipmap.star while the fifth still shows
        // R.mipmap.stars.
        assertEquals(R.mipmap.star, star(rate, R.id.evaluation_star4_iv));
        assertEquals(R.mipmap.stars, star(rate, R.id.evaluation_star5_iv));
        click(rate, R.id.evaluation_comit_btn);
        waitForToast("请输入评价内容！");
        // a long paste is cut to the 100 characters allowed and leaves the field focusable
        type(rate, R.id.evaluation_feedback_et, "好".repeat(150));
        // The counter shows how many characters the field holds: 100 after the cut, and 7 for the
        // seven-character text.
        assertEquals("100", text(rate, R.id.evaluation_count_tv));
        assertTrue(rate.findViewById(R.id.evaluation_feedback_et).isFocusable());
        type(rate, R.id.evaluation_feedback_et, "准时，司机很好");
        assertEquals("7", text(rate, R.id.evaluation_count_tv));
        click(rate, R.id.evaluation_comit_btn);
        waitUntil(rate::isFinishing);
        // Only one evaluation exists, so the first value is the one just saved.
        BusServer.Evaluation saved = server.evaluations().values().iterator().next();
        assertEquals("P01", saved.lineNumber);
        assertEquals(4, saved.evaluateStar);
        assertEquals("准时，司机很好", saved.evaluateContent);

        rows.getChildAt(0).findViewById(R.id.evaluation_list_detail_tv).performClick();
        EvaluationActivity given = next(EvaluationActivity.class);
        waitUntil(() -> text(given, R.id.evaluation_comit_btn).equals("返回上一层"));
        assertEquals("准时，司机很好", text(given, R.id.evaluation_feedback_et));
        assertEquals(R.mipmap.star, star(given, R.id.evaluation_star4_iv));
        assertEquals(R.mipmap.stars, star(given, R.id.evaluation_star5_iv));
        // In read-only mode the stars are disabled.
        assertFalse(given.findViewById(R.id.evaluation_star5_iv).isEnabled());
        click(given, R.id.evaluation_comit_btn);
        assertTrue(given.isFinishing());

        // a first page that comes as null shows the empty hint; its button opens the products on a cleared task
        Field presenter = EvaluationListActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        Field listener = PagePresenter.class.getDeclaredField("onPresenterLoadListener");
        listener.setAccessible(true);
        ((PagePresenter.OnPresenterLoadListener<List<Order>>) listener.get(presenter.get(list))).onSuccess(null, true);
        assertTrue(shown(list.getWindow().getDecorView(), R.id.none_data_hint));
        click(list, R.id.btn_go_order);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only these two flag bits are compared, so any other flags on the intent are masked off.
        assertEquals(flags, shadowOf(list).getNextStartedActivity().getFlags() & flags);
        assertTrue(list.isFinishing());
    }
}
