package com.quanenix.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times are epoch milliseconds. */
public class TimeUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** How long ago time was: 刚刚, N分钟前, N小时前, N天前 (under 30 days), else its date. */
    public static String convertTime(long time) {
        long ago = System.currentTimeMillis() - time;
        if (ago < 0 || ago >= 30 * DAY) {
            return convertToDate(time);
        } else if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        }
        return ago / DAY + "天前";
    }

    /** yyyy-MM-dd */
    public static String convertToDate(long time) {
        return convertToTime("yyyy-MM-dd", time);
    }

    public static String convertToTime(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** Where now lies: 1 before start, 2 from start to end, 3 after end. */
    public static int betweenTime(long now, long start, long end) {
        if (now < start) {
            return 1;
        }
        return now <= end ? 2 : 3;
    }
}
