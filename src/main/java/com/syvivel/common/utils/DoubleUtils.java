/*
 * Rounds doubles to a given number of decimal places using decimal arithmetic.
 */
package com.syvivel.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 小数工具类
 */
public class DoubleUtils {

    /**
     * 四舍五入，保留 scale 位小数（NaN、无穷原样返回）
     */
    public static double round(double v, int scale) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return v;
        }
        // valueOf goes through the double's shortest string form, so 2.675 rounds to 2.68; a
        // negative scale rounds to tens or hundreds, as in 1234.5 at -2 giving 1200.
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
