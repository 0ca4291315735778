/*
 * Keeps a process-wide application context and reads the status bar height.
 */
package com.syvivel.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 系统工具类
 */
public class SystemUtils {

    /**
     * application context，init 后可用
     */
    public static Context context;

    public static void init(Context context) {
        // Storing the application context rather than the given one keeps the static field from
        // holding an activity.
        SystemUtils.context = context.getApplicationContext();
    }

    /**
     * 状态栏高度（px），获取不到返回0
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // The lookup uses system resources, so the value is the framework's own status_bar_height;
        // an id of 0 means it was not found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
