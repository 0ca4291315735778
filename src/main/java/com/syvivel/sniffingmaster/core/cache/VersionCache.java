/*
 * Keeps version-check state in shared preferences. There is a once-per-day "check finished" flag,
 * and a per-version "dialog already shown" flag. The daily flag is stored as a date string next to
 * a boolean. A reading counts only when the stored date equals today's date in yyyy-MM-dd format,
 * so the state expires at the next calendar day without any explicit reset.
 */
package com.syvivel.sniffingmaster.core.cache;

import android.app.Activity;
import android.text.TextUtils;

import com.syvivel.common.base.db.BaseSharedPreferences;
import com.syvivel.common.utils.DateUtil;

public class VersionCache extends BaseSharedPreferences {

    private static final String VERSION_CHECK_FINISH = "VERSION_CHECK_FINISH";
    private static final String VERSION_CHECK_STATE = "VERSION_CHECK_STATE";
    private static final String VERSION_CHECK_TOAST = "VERSION_CHECK_TOAST";

    /**
     * 获取当前日期版本检测状态
     */
    public static boolean isCheckFinish(Activity activity) {
        String date = getString(activity, VERSION_CHECK_FINISH, "");
        // When the stored date is missing or from another day, this returns false even if the
        // stored boolean is true.
        if(!TextUtils.isEmpty(date) && DateUtil.int2String(DateUtil.getTimeForInt(), "yyyy-MM-dd").equals(date)) {
            return getBoolean(activity, VERSION_CHECK_STATE, false);
        }
        return false;
    }

    /**
     * 记录当前日期的版本检测状态
     */
    public static void setCheckFinish(Activity activity, boolean isFinish) {
        setString(activity, VERSION_CHECK_FINISH, DateUtil.int2String(DateUtil.getTimeForInt(), "yyyy-MM-dd"));
        setBoolean(activity, VERSION_CHECK_STATE, isFinish);
    }


    /**
     * 获取版本的弹框状态
     */
    public static boolean getVersionToast(Activity activity, String version) {
        // Each version gets its own key, VERSION_CHECK_TOAST_ followed by the version string, so a
        // new version string starts at false again.
        return getBoolean(activity, VERSION_CHECK_TOAST + "_" + version, false);
    }

    /**
     * 设置版本的弹框状态
     */
    public static void setVersionToast(Activity activity, String version) {
        setBoolean(activity, VERSION_CHECK_TOAST + "_" + version, true);
    }

}
