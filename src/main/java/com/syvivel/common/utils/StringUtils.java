/*
 * Provides a small "{}" placeholder formatter and null-or-empty checks for strings.
 */
package com.syvivel.common.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 依次用参数替换 {}，多余的 {} 保留，多余的参数忽略
     */
    public static String format(String template, Object... args) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int i = 0;
        int index;
        // Stops when either the arguments or the placeholders run out; for example,
        // format("{}-{}-{}", 1, 2) gives "1-2-{}".
        while (i < args.length && (index = template.indexOf("{}", start)) != -1) {
            // String.valueOf writes a null argument as "null".
            sb.append(template, start, index).append(String.valueOf(args[i++]));
            start = index + 2;
        }
        // Appends everything after the last replaced placeholder, including any unused "{}".
        sb.append(template.substring(start));
        return sb.toString();
    }

    /**
     * 是否为空（null 或 ""）
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否不为空
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
