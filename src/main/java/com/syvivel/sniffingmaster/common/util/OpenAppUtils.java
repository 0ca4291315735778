package com.syvivel.sniffingmaster.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class OpenAppUtils {
    /**
     * 打开应用市场
     *
     * @param appId       应用包名
     * @param packageName 市场应用包名
     */
    public void launchAppDetail(Activity activity, String appId, String packageName) {
        try {
            // An empty appId does nothing. Any exception, such as no app handling the intent, is
            // printed and ignored.
            if (TextUtils.isEmpty(appId))
                return;
            Uri uri = Uri.parse("market://details?id=" + appId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(packageName))
                intent.setPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
