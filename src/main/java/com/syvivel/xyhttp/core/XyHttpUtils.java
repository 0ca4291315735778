package com.syvivel.xyhttp.core;

import android.content.Context;

import com.syvivel.xyhttp.base.BaseHttpUtils;
import com.syvivel.xyhttp.impl.OnXyFileListener;

/**
 * Entry point of the http client: init once with a context, then get/post/download as in
 * BaseHttpUtils.
 */
public class XyHttpUtils extends BaseHttpUtils {

    public static Context context;

    public static void init(Context context) {
        // Keeps the application context, so the static field does not hold on to an activity.
        XyHttpUtils.context = context.getApplicationContext();
    }

    /**
     * Downloads url into exactly savePath.
     */
    public static void downFile(String url, String savePath, OnXyFileListener onXyFileListener) {
        download(url).savePath(savePath).execute(onXyFileListener);
    }
}
