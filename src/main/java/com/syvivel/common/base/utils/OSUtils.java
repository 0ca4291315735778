/*
 * Detects two vendor Android builds from system values: isMiui reads a system property, and
 * isFlyme checks the build display string.
 */
package com.syvivel.common.base.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 系统类型判断
 */
public class OSUtils {

    /**
     * 是否是小米系统
     */
    public static boolean isMiui() {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure along the way falls through to false.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // An unset property reads back as an empty string, so only a non-empty MIUI version
            // name counts as a match.
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否是魅族系统
     */
    public static boolean isFlyme() {
        // The match is a case-insensitive substring test, so any display string containing "Flyme"
        // counts.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
