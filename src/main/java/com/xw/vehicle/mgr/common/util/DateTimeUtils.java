/*
 * Static formatters that build a new SimpleDateFormat per call, so no formatter instance is shared
 * between callers.
 */
package com.xw.vehicle.mgr.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间（毫秒）的显示文本，使用默认时区
 */
public class DateTimeUtils {

    public static String parseDatetime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    public static String parseDatetimeYearMonth(long millis) {
        return new SimpleDateFormat("yyyy年MM月").format(new Date(millis));
    }

    /**
     * getDate and getDatetime give the same "yyyy-MM-dd" text, one from millis and one from a
     * Date.
     */
    public static String getDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    public static String getDatetime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
