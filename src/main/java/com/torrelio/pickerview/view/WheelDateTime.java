/*
 * Drives three wheels in a given layout, a date list plus hour and minute, and turns their
 * selection back into a Date. The constructor runs setCurrDateTime, which formats today and reads
 * the current hour and minute. setPicker then builds the date list, fills all three wheels and
 * selects those values. dateList is shared state: setPicker fills it and getDateTime reads the
 * selected entry from it, so the date wheel's indexes and the list must stay in step.
 */
package com.torrelio.pickerview.view;

import android.text.TextUtils;
import android.view.View;

import com.torrelio.pickerview.R;
import com.torrelio.pickerview.adapter.ArrayWheelAdapter;
import com.torrelio.pickerview.adapter.NumericWheelAdapter;
import com.torrelio.pickerview.lib.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Decription:<WheelView  datePicker>
 */
public class WheelDateTime {
    private WheelView wv_hours;
    private WheelView wv_mins;
    private static final String FORMAT_DATE = "yyyy年MM月dd日";
    private ArrayList<String> dateList = new ArrayList<>();
    private WheelView wv_date;
    private View view;

    WheelDateTime(View view) {
        super();
        this.view = view;
        setCurrDateTime();
    }

    /**
     * 设置当前时间(时分)
     */
    private void setCurrDateTime() {
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        //设置毫秒时间戳
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Today is formatted with the same pattern and locale as the list entries, so
        // getCurrDateIndex can match it by string equality.
        String currDate = new SimpleDateFormat(FORMAT_DATE, Locale.CHINA).format(calendar.getTime());

        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);

        setPicker(currDate, h, m);

    }

    /**
     * 构建从前200天到后200天的日期列表
     */
    private ArrayList<String> getDateList() {
        // 86,400,000 ms per day. i * dayMillis is done in long.
        long dayMillis = 24 * 60 * 60 * 1000; //24小时对应的毫秒数
        long current = System.currentTimeMillis();

        // The list holds 401 entries: indexes 0 to 199 are past days, index 200 is today, and 201
        // to 400 are the following days.
        ArrayList<String> list = new ArrayList<>();
        //从前200天获取到当前日期
        for (int i = 200; i >= 0; i--) {
            long time = current - i * dayMillis;
            String date = new SimpleDateFormat(FORMAT_DATE, Locale.CHINA).format(time);
            list.add(date);
        }

        //加上后200天的日期
        for (int i = 1; i <= 200; i++) {
            long time = current + i * dayMillis;
            String date = new SimpleDateFormat(FORMAT_DATE, Locale.CHINA).format(time);
            list.add(date);
        }
        return list;
    }

    /**
     * 获取当前日期的索引
     */
    private int getCurrDateIndex(List<String> list, String currDate) {
        // When no entry matches, the default of 0 selects the oldest date in the list.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i), currDate)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 设置具体时间
     *
     * @param currDateStr 日期yyyy年MM月dd日
     * @param h           小时
     * @param m           分钟
     */
    private void setPicker(String currDateStr, int h, int m) {
        wv_date = (WheelView) view.findViewById(R.id.date);
        dateList = getDateList();
        wv_date.setAdapter(new ArrayWheelAdapter(dateList, 4));
        //设置选择日期
        wv_date.setCurrentItem(getCurrDateIndex(dateList, currDateStr));

        //时间
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        // getDateTime uses the wheel index itself as the hour or minute, so these ranges must keep
        // starting at 0.
        wv_hours.setCurrentItem(h);

        //分钟
        wv_mins = (WheelView) view.findViewById(R.id.min);
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_mins.setCurrentItem(m);

        //字体大小
        wv_date.setTextSize(18);
        wv_hours.setTextSize(18);
        wv_mins.setTextSize(18);

        //日期循环
        wv_date.setCyclic(false);
        wv_hours.setCyclic(true);
        wv_mins.setCyclic(true);
    }

    /**
     * 获取时间
     */
    Date getDateTime() {
        // Hours and minutes are appended without padding, so indexes 9 and 5 give "9:5". Parsing
        // ignores the count of pattern letters, so this still matches HH:mm.
        String value = dateList.get(wv_date.getCurrentItem()) + " " + wv_hours.getCurrentItem() + ":" + wv_mins.getCurrentItem();
        return parse(value);

    }

    private Date parse(String value) {
        if (value == null) {
            return new Date();
        }

        DateFormat df = new SimpleDateFormat(FORMAT_DATE + " HH:mm", Locale.CHINA);
        Date date = null;
        try {
            date = df.parse(value);
        } catch (ParseException e) {
            date = new Date();
        }

        return date;
    }

}
