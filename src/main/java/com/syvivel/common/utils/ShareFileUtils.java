/*
 * Opens the system share chooser for a piece of plain text.
 */
package com.syvivel.common.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享工具类
 */
public class ShareFileUtils {

    /**
     * 分享文字
     */
    public static void shareUrl(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is titled "分享" and is launched from the given activity.
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
