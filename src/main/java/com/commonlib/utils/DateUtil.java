package com.commonlib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats time stamps (milliseconds) in the device's time zone. A new formatter is made per call,
 * as SimpleDateFormat is not thread-safe.
 */
public class DateUtil {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** The day, e.g. "2024-05-01"; callers compare it to show something once a day. */
    public static String getDateFormat(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** Date and time, e.g. "2024-05-01 08:30:00", as the reports send it. */
    public static String getDateFormatter(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** Month and day, e.g. "05月01日". */
    public static String getMonthFormat(long time) {
        return format("MM月dd日", time);
    }

    /** The day of the week, e.g. "星期三". */
    public static String getWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Whether the time falls on the day that lies daysAgo days before today: 0 is today, 1 yesterday,
     * -1 tomorrow.
     */
    public static boolean isOneDay(long time, int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
