/*
 * Debug-only error logging: messages go to Log.e only while the debug flag is set and the text is
 * non-empty.
 */
package com.syvivel.xyhttp.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

public class ALog {
    /**
     * Starts true, so logging is on until init reads the app's debuggable flag.
     */
    public static boolean APP_IS_DEBUG = true;//应用是否处于调试状态

    public static void init(Context context) {
        //检查app是否是Debug模式
        APP_IS_DEBUG = isApkDebuggable(context);
    }

    /**
     * 判断当前应用程序是否是debug状态
     */
    private static boolean isApkDebuggable(Context context) {
        boolean debuggable;
        try {
            // Any exception, such as one from a null context, counts as not debuggable.
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            debuggable = false;
        }
        return debuggable;
    }


    private static final String TAG = "ALog";

    //显示Android日志
    public static void e(String msg) {
        if (APP_IS_DEBUG && !TextUtils.isEmpty(msg))
            Log.e(TAG, msg);
    }

    //显示Android日志
    public static void e(String tag, String msg) {
        if (APP_IS_DEBUG && !TextUtils.isEmpty(msg))
            Log.e(tag, msg);
    }


}
