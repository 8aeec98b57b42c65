package com.tortavia.xws.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * A time in milliseconds as text: relative ("刚刚", "5分钟前", "3小时前", "1天前") when it lies less
     * than maxSeconds in the past, else the date in pattern (or "yyyy-MM-dd HH:mm" when null).
     */
    public static String getMixTimeFromTimestamp(long timestamp, long maxSeconds, String pattern) {
        long seconds = (System.currentTimeMillis() - timestamp) / 1000;
        if (seconds >= 0 && seconds < maxSeconds) {
            if (seconds < 60) {
                return "刚刚";
            } else if (seconds < 3600) {
                return seconds / 60 + "分钟前";
            } else if (seconds < 86400) {
                return seconds / 3600 + "小时前";
            }
            return seconds / 86400 + "天前";
        }
        return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm" : pattern, Locale.CHINA)
                .format(new Date(timestamp));
    }
}
