package cn.com.nordevo.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns a "yyyy-MM-dd HH:mm:ss" time into a label relative to now.
 */
public class FormatCurrentData {

    /** 刚刚, N分钟前, N小时前, N天前 (under 30 days), else the date yyyy-MM-dd. */
    public static String getTimeRange(String time) throws ParseException {
        // Parsed in the device's time zone. Text that does not match the pattern throws
        // ParseException to the caller.
        long then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        // Integer division rounds down: 150 minutes gives 2小时前. A time in the future gives a
        // negative count, so 刚刚.
        long minutes = (System.currentTimeMillis() - then) / DateUtils.MINUTE_IN_MILLIS;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return time.substring(0, 10);
    }
}
