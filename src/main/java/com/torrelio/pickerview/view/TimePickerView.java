/*
 * Bottom picker that edits a date and time with five numeric wheels, showing either the
 * year-month-day wheels or the hour-minute wheels. Each wheel's position is an offset from its
 * minimum: year is START_YEAR plus the index, the month index equals the zero-based Calendar
 * month, day is the index plus one, and hours and minutes equal their index. Changing year or
 * month rebuilds the day wheel for that month's length. On submit, the indices are turned back
 * into a Date for the OnTimeSelectListener, and either button then dismisses the picker.
 */
package com.torrelio.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.torrelio.pickerview.R;
import com.torrelio.pickerview.adapter.NumericWheelAdapter;
import com.torrelio.pickerview.lib.WheelView;
import com.torrelio.pickerview.listener.OnItemSelectedListener;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择：按 Type 显示年月日或时分的滚轮
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    private OnTimeSelectListener timeSelectListener;

    public enum Type {
        YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public TimePickerView(Context context, Type type) {
        super(context);
        // Inflated and attached into contentContainer, so the base findViewById can find the
        // buttons and wheels.
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        View timePicker = findViewById(R.id.timepicker);
        wv_year = initWheel(timePicker, R.id.year, START_YEAR, END_YEAR, "%d", context.getString(R.string.pickerview_year));
        wv_month = initWheel(timePicker, R.id.month, 1, 12, "%02d", context.getString(R.string.pickerview_month));
        wv_day = initWheel(timePicker, R.id.day, 1, 31, "%02d", context.getString(R.string.pickerview_day));
        wv_hours = initWheel(timePicker, R.id.hour, 0, 23, "%02d", context.getString(R.string.pickerview_hours));
        wv_mins = initWheel(timePicker, R.id.min, 0, 59, "%02d", context.getString(R.string.pickerview_minutes));
        //年、月变了，日的范围跟着变
        OnItemSelectedListener monthListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        // The day wheel gets no listener; only year and month change the day range.
        wv_year.setOnItemSelectedListener(monthListener);
        wv_month.setOnItemSelectedListener(monthListener);

        // 不显示的滚轮保留 setTime 给的值
        int dateVisibility = type == Type.YEAR_MONTH_DAY ? View.VISIBLE : View.GONE;
        // The Date built on submit reads all five wheels, so a time-only picker also returns the
        // date part held by the hidden wheels.
        int timeVisibility = type == Type.HOURS_MINS ? View.VISIBLE : View.GONE;
        wv_year.setVisibility(dateVisibility);
        wv_month.setVisibility(dateVisibility);
        wv_day.setVisibility(dateVisibility);
        wv_hours.setVisibility(timeVisibility);
        wv_mins.setVisibility(timeVisibility);
    }

    private WheelView initWheel(View parent, int id, int min, int max, String format, String label) {
        WheelView wheelView = (WheelView) parent.findViewById(id);
        wheelView.setAdapter(new NumericWheelAdapter(min, max, format));
        wheelView.setLabel(label);
        wheelView.setTextSize(18);
        return wheelView;
    }

    /**
     * 按所选年月的天数设置日的滚轮
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the other fields, so only the year and month decide the result.
        calendar.clear();
        calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        // For example, month index 3 is April, which gives 30 days.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
        // A day index past the new end is pulled back to the last day: index 30 (the 31st) with 30
        // days becomes 29.
        if (wv_day.getCurrentItem() >= days) {
            wv_day.setCurrentItem(days - 1);
        }
    }

    /**
     * 设置选中时间
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        wv_year.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
        wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
        // Year and month are set first, and the day wheel is rebuilt before the day is applied,
        // because setCurrentItem does not fire the year and month listeners.
        updateDays();
        wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        wv_hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wv_mins.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    /**
     * Applies to all five wheels, hidden ones included.
     */
    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            Calendar calendar = Calendar.getInstance();
            // clear() leaves seconds and milliseconds at zero in the returned Date.
            calendar.clear();
            calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(),
                    wv_day.getCurrentItem() + 1, wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
        // Both submit and cancel end here, calling dismiss() with the false flag.
        dismiss();
    }

    /**
     * 设置回调的接口
     */
    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }
}
