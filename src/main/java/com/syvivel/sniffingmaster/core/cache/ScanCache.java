/*
 * Stores one boolean scan-mode flag in shared preferences under a fixed key, using the global
 * application context, and reads back false until set is first called.
 */
package com.syvivel.sniffingmaster.core.cache;

import com.syvivel.common.base.db.BaseSharedPreferences;
import com.syvivel.common.utils.SystemUtils;

public class ScanCache extends BaseSharedPreferences {

    private static final String CACHE_SCAN_IS_STRONG = "CACHE_SCAN_IS_STRONG";

    public static boolean get() {
        return getBoolean(SystemUtils.context, CACHE_SCAN_IS_STRONG, false);
    }

    public static void set(boolean isStrong) {
        setBoolean(SystemUtils.context, CACHE_SCAN_IS_STRONG, isStrong);
    }
}
