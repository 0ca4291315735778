/*
 * Null-or-empty checks that treat null, an empty List and a blank String as empty, and every other
 * object as non-empty.
 */
package com.syvivel.common.utils.xy;

import java.util.List;

/**
 * Object工具类
 *
 */
public class XyObjectUtils {

    /**
     * 判断对象是否为空
     *
     * @param object 判断的对象
     * @return true|false
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof List) {
            List<?> objectList = (List<?>) object;
            return objectList.size() == 0;
        }
        if (object instanceof String) {
            String string = (String) object;
            // trim strips surrounding whitespace, so "  " counts as empty.
            return string.trim().equals("");
        }
        // Maps, sets, arrays and other collections reach this line, so they count as non-empty
        // even when they hold nothing.
        return false;
    }

    /**
     * 判断对象是否非空
     *
     * @param object 判断的对象
     * @return true|false
     */
    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

}
