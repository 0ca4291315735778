/*
 * Stores one boolean under README_STATE that reads false until setReadmeState is called. Nothing
 * in this class sets it back to false.
 */
package com.syvivel.sniffingmaster.core.cache;

import android.app.Activity;

import com.syvivel.common.base.db.BaseSharedPreferences;

public class ReadmeCache extends BaseSharedPreferences {


    /**
     * 获取引导页完成状态
     * @return
     */
    public static boolean getReadmeState(Activity activity) {
        return getBoolean(activity, "README_STATE", false);
    }

    /**
     * 设置引导页完成状态
     * @param activity
     */
    public static void setReadmeState(Activity activity) {
        setBoolean(activity, "README_STATE", true);
    }
}
