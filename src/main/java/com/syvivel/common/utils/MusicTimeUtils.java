/*
 * Formats a millisecond count as a time string, either with Chinese unit labels or
 * colon-separated, with or without milliseconds. Each of the four methods splits the same way:
 * below one hour the whole value goes to DateUtil.long2String with a minutes-and-seconds pattern.
 * From one hour up, the whole hours from integer division by HOUR go through DateUtil.int2Str2 and
 * are joined ahead of that pattern's output by StringUtils.format.
 */
package com.syvivel.common.utils;

/**
 * 格式化音乐时间工具类
 *
 */
public class MusicTimeUtils {

    /**
     * Milliseconds in one hour, 3,600,000; e.g. 5,400,000 ms gives 5,400,000 / 3,600,000 = 1 as
     * the hour prefix.
     */
    private static final int HOUR = 60 * 60 * 1000;


    /**
     * int 转 x小时x分x秒x毫秒
     *
     * @param time
     * @return
     */
    public static String intToChinese(int time) {
        if (time < HOUR) {
            return DateUtil.long2String(time, "mm分ss秒SSS毫秒");
        } else {
            return StringUtils.format("{}时{}",
                    DateUtil.int2Str2(time / HOUR),
                    DateUtil.long2String(time, "mm分ss秒SSS毫秒"));
        }
    }

    /**
     * int 转 x小时x分x秒
     *
     * @param time
     * @return x时x分x秒格式
     */
    public static String intToChineseSecond(int time) {
        if (time < HOUR) {
            return DateUtil.long2String(time, "mm分ss秒");
        } else {
            return StringUtils.format("{}时{}",
                    DateUtil.int2Str2(time / HOUR),
                    DateUtil.long2String(time, "mm分ss秒"));
        }
    }

    /**
     * ffmpeg时间转换
     *
     * @param time
     * @return 00:00:00.000 时:分:秒.毫秒
     */
    public static String intToFfmpeg(int time) {
        if (time < HOUR) {
            return DateUtil.long2String(time, "mm:ss.SSS");
        } else {
            return StringUtils.format("{}:{}",
                    DateUtil.int2Str2(time / HOUR),
                    DateUtil.long2String(time, "mm:ss.SSS"));
        }
    }

    /**
     * ffmpeg时间转换(精确到秒)
     *
     * @param time
     * @return 00:00:00 时:分:秒
     */
    public static String intToFfmpegSecond(int time) {
        if (time < HOUR) {
            return DateUtil.long2String(time, "mm:ss");
        } else {
            return StringUtils.format("{}:{}",
                    DateUtil.int2Str2(time / HOUR),
                    DateUtil.long2String(time, "mm:ss"));
        }
    }
}
