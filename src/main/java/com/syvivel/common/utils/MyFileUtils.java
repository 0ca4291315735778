/*
 * File helpers built on java.io.File: suffix and name lookup, an existence check, deletion, a
 * byte-for-byte copy and a readable size string.
 */
package com.syvivel.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.syvivel.xyhttp.base.BaseHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class MyFileUtils {

    /**
     * 获取文件后缀名（小写），没有返回null
     */
    public static String getSuffix(String fname) {
        // Delegates to the HTTP library's suffix parser.
        return BaseHttpUtils.getSuffix(fname);
    }

    /**
     * 获取文件名（带后缀）
     */
    public static String getRealFileName(String path) {
        // Returns the last path segment only; for example, "/a/b.mp3" gives "b.mp3".
        return new File(path).getName();
    }

    /**
     * 是否是存在的文件
     */
    public static boolean isFile(String path) {
        // Null or empty paths and directories return false.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        // Returns false when nothing is deleted, such as a missing path.
        return new File(path).delete();
    }

    /**
     * 复制文件（覆盖），失败返回false
     */
    public static boolean copyFile(String from, String to) {
        try {
            File toFile = new File(to);
            // Missing parent directories of the target are created before it is opened.
            if (toFile.getParentFile() != null) {
                toFile.getParentFile().mkdirs();
            }
            try (InputStream in = new FileInputStream(from);
                 OutputStream out = new FileOutputStream(toFile)) {
                // Copies in 4 KB chunks; an existing target is truncated first.
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure can leave a partly written target behind.
            return false;
        }
    }

    /**
     * 文件大小显示
     */
    public static String getFileSizeName(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
