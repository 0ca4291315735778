/*
 * Resolves a color resource through the shared application context.
 */
package com.syvivel.common.utils;

import androidx.core.content.ContextCompat;

/**
 * 颜色工具类
 */
public class ColorUtils {

    /**
     * 获取颜色资源
     */
    public static int getColor(int res) {
        // Depends on SystemUtils.init having run; before that the context is null.
        return ContextCompat.getColor(SystemUtils.context, res);
    }
}
