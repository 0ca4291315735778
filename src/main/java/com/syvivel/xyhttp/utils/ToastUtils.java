/*
 * Shows short toasts, skipping null or empty text; the int overloads first resolve a string
 * resource, and the Activity overloads also skip an activity that is finishing.
 */
package com.syvivel.xyhttp.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int msgId) {
        String msg = context.getString(msgId);
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * An Activity argument picks this overload over the Context one because it is the more
     * specific type.
     */
    public static void showToast(Activity activity, String msg) {
        if (activity.isFinishing()) return;
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Activity activity, int msgId) {
        if (activity.isFinishing()) return;
        String msg = activity.getString(msgId);
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
