/*
 * Reads the app's own version name from the package manager and never throws or returns null.
 */
package com.syvivel.common.utils;

import android.content.Context;

/**
 * app信息
 */
public class AppMessageUtils {

    /**
     * 获取版本名，失败返回""
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 request only the basic package info.
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a versionName yields "" rather than null.
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
