package com.example.mutualproject.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's times (unix seconds, as strings).
 */
public class TimeUtils {

    private static String format(String seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000L));
    }

    /** How long ago: 刚刚, x分钟前, x小时前, x天前, then the date. */
    public static String getStandardDate(String seconds) {
        long ago = System.currentTimeMillis() / 1000L - Long.parseLong(seconds);
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 86400) {
            return ago / 3600 + "小时前";
        } else if (ago < 30 * 86400L) {
            return ago / 86400 + "天前";
        }
        return format(seconds, "yyyy-MM-dd");
    }

    /** Date and time, e.g. 2024-05-01 12:30. */
    public static String toDateTime(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /** Date, e.g. 2024-05-01. */
    public static String toDate(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }
}
