/*
 * A PopupWindow month calendar for one product. The constructor builds the popup, shows it under
 * the anchor and draws the current month at once, then fetches the product's date lists and
 * redraws. Run days and stop days are kept as "yyyyMMdd" keys in two sets. showMonth rebuilds the
 * whole grid from the month field and those sets, and the prev and next buttons move the month by
 * one and call it again.
 */
package com.xw.changba.bus.widget.kcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.bean.DateList;
import com.xw.vehicle.mgr.common.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 产品运营日历：在 anchor 下方弹出月历，加载产品的日期表，绿色为运营日，红色为停运日，可前后翻月
 */
public class KCalendarView extends PopupWindow {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Context context;
    /**
     * Always held on day 1 of the shown month. Adding or subtracting a month therefore never
     * clamps to a shorter month's end, and showMonth can read the weekday of the 1st directly.
     */
    private final Calendar month = Calendar.getInstance();
    private final Set<String> runDays = new HashSet<>();
    private final Set<String> stopDays = new HashSet<>();
    /**
     * Keys use the default time zone both when the server's millis are stored and when grid days
     * are looked up, so the two match.
     */
    private final SimpleDateFormat sdfKey = new SimpleDateFormat("yyyyMMdd");
    private final TextView tv_month;
    private final LinearLayout lay_days;

    public KCalendarView(Context context, View anchor, String productId) {
        // The last argument makes the popup focusable. With the white background and
        // outside-touchable set below, a tap outside closes it.
        super(View.inflate(context, R.layout.app_popwindow_calendar, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        View view = getContentView();
        tv_month = (TextView) view.findViewById(R.id.tv_month);
        lay_days = (LinearLayout) view.findViewById(R.id.lay_days);
        view.findViewById(R.id.tv_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, -1);
                showMonth();
            }
        });
        view.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                showMonth();
            }
        });
        month.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
        showAsDropDown(anchor);
        // The grid is drawn before this request returns, so the popup never waits on the network.
        // onNext fills both sets and redraws.
        AppModel.model().getDateList(productId, new ProgressSubscriber<DateList>(context) {
            @Override
            public void onNext(DateList dateList) {
                addDays(runDays, dateList.dateList);
                addDays(stopDays, dateList.stopList);
                // 打开运营首日所在的月份
                if (!dateList.dateList.isEmpty()) {
                    month.setTimeInMillis(dateList.dateList.get(0));
                    month.set(Calendar.DAY_OF_MONTH, 1);
                }
                showMonth();
            }
        });
    }

    private void addDays(Set<String> days, List<Long> millisList) {
        for (Long millis : millisList) {
            days.add(sdfKey.format(millis));
        }
    }

    private void showMonth() {
        tv_month.setText(DateTimeUtils.parseDatetimeYearMonth(month.getTimeInMillis()));
        lay_days.removeAllViews();
        Calendar day = (Calendar) month.clone();
        // The number of empty cells before the 1st: 0 when the month starts on Sunday, 6 when it
        // starts on Saturday.
        int blanks = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int dayCount = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        // One header row plus enough week rows for the blanks and the days. For example, a 31-day
        // month starting on Wednesday has blanks 3, and (3 + 31 + 6) / 7 = 5 rows of 7, plus 7
        // header cells, gives 42 cells.
        int cells = (blanks + dayCount + 6) / 7 * 7 + 7;
        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(context);
                lay_days.addView(row);
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 12, 0, 12);
            cell.setTextColor(Color.DKGRAY);
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Maps a cell index to a day: with blanks 3, cell 10 is 10 − 7 − 3 + 1 = day 1. Values
            // outside 1..dayCount stay as empty cells.
            int dayOfMonth = i - 7 - blanks + 1;
            if (i < 7) {
                cell.setText(WEEK[i]);
            } else if (dayOfMonth >= 1 && dayOfMonth <= dayCount) {
                day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                cell.setText(String.valueOf(dayOfMonth));
                String key = sdfKey.format(day.getTime());
                // Stop days are checked first, so a day in both lists shows red. Days in neither
                // list keep the dark gray text with no background.
                if (stopDays.contains(key)) {
                    cell.setBackgroundColor(context.getResources().getColor(R.color.red));
                    cell.setTextColor(Color.WHITE);
                } else if (runDays.contains(key)) {
                    cell.setBackgroundColor(context.getResources().getColor(R.color.green));
                    cell.setTextColor(Color.WHITE);
                }
            }
        }
    }
}
