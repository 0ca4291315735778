/*
 * Reads the current time and formats times and durations as strings.
 */
package com.syvivel.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtil {

    /**
     * 当前时间（毫秒）
     */
    public static long getTimeForLong() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间（秒）
     */
    public static int getTimeForInt() {
        // Seconds since the epoch, with the fraction dropped by integer division.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 毫秒转字符串
     */
    public static String long2String(long time, String pattern) {
        // A new SimpleDateFormat is built on every call and uses the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 秒转字符串
     */
    public static String int2String(int time, String pattern) {
        // Multiplying by 1000L keeps the product in long; for example, 1700000000 seconds times
        // 1000 would overflow an int.
        return long2String(time * 1000L, pattern);
    }

    /**
     * 日期转字符串
     */
    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 毫秒转 mm:ss
     */
    public static String int2mmss(int time) {
        if (time <= 0) {
            return "00:00";
        }
        // For example, 125000 ms gives 125 s, which gives "02:05"; minutes are never wrapped into
        // hours, so 6000000 ms gives "100:00".
        int second = time / 1000;
        return int2Str2(second / 60) + ":" + int2Str2(second % 60);
    }

    /**
     * 补足两位
     */
    public static String int2Str2(int i) {
        return i < 10 ? "0" + i : "" + i;
    }
}
