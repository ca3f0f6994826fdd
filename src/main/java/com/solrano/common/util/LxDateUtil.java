/*
 * Formats message timestamps and sorts a date into today, yesterday or another year, using the
 * device's default time zone and locale. isToday and isYesterday both rely on daysBeforeToday.
 * That method cuts the date and the current moment to midnight with startOfDay and counts the
 * whole calendar days between them. isOtherYear compares only the year fields.
 */
package com.solrano.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期判断与格式化（消息时间显示用）
 */
public class LxDateUtil {

    public enum DateStyle {
        HH_MM("HH:mm"),
        YYYY_MM_DD("yyyy-MM-dd"),
        MM_DD_HH_MM("MM-dd HH:mm");

        private final String value;

        DateStyle(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 按样式格式化；日期或样式为空时返回 null
     */
    public static String format(Date date, DateStyle style) {
        if (date == null || style == null) {
            return null;
        }
        // A new SimpleDateFormat is built on each call, so callers never share one formatter
        // instance.
        return new SimpleDateFormat(style.getValue(), Locale.getDefault()).format(date);
    }

    public static boolean isToday(Date date) {
        return daysBeforeToday(date) == 0;
    }

    public static boolean isYesterday(Date date) {
        return daysBeforeToday(date) == 1;
    }

    /**
     * 不是今年
     */
    public static boolean isOtherYear(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        return then.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * date 所在日到今天相差的天数（按日历日，今天为 0，昨天为 1，将来为负）
     */
    private static long daysBeforeToday(Date date) {
        // Example: a date of yesterday at 23:50, checked today at 00:10, becomes two midnights
        // 86,400,000 ms apart and yields 1, although only 20 minutes have passed.
        Calendar then = startOfDay(date);
        Calendar today = startOfDay(new Date());
        long diff = today.getTimeInMillis() - then.getTimeInMillis();
        // 夏令时切换日相差不足 24 小时，四舍五入到整天
        return Math.round(diff / (24d * 60 * 60 * 1000));
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
