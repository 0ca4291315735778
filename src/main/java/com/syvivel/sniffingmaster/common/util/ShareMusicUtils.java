/*
 * Shares a local file through the system chooser, building a content Uri on Android N and above
 * and a file Uri below.
 */
package com.syvivel.sniffingmaster.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.syvivel.common.utils.MyFileUtils;

import java.io.File;

/**
 * 分享音乐文件
 */
public class ShareMusicUtils {

    public static void shareMusic(Activity activity, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(activity, "com.syvivel.sniffingmaster.fileprovider", file);
            // This grants receivers temporary read access to the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // The MIME type comes from the file suffix; for example, "a.mp3" maps to audio/mpeg.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MyFileUtils.getSuffix(path));
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
