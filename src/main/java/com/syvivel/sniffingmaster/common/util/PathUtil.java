/*
 * Builds the app's folder paths under the external storage root: an app folder with cache and
 * download subfolders. The constructor creates any of them that are missing.
 */
package com.syvivel.sniffingmaster.common.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 目录管理
 */
public class PathUtil {
    /**
     * Field initializers run in order before the constructor, so each path comes from the one
     * above. setPath later changes only path, not the paths built from it.
     */
    private String path = sdInternalPath();
    private String musicEditorPath = path + File.separator + "嗅探大师";
    private String musicCacheEditorPath = musicEditorPath + File.separator + "缓存";
    private String musicSaveEditorPath = musicEditorPath + File.separator + "下载";

    public PathUtil() {
        List<String> filePaths = new ArrayList<>();
        filePaths.add(path);
        filePaths.add(musicEditorPath);
        filePaths.add(musicCacheEditorPath);
        filePaths.add(musicSaveEditorPath);

        // mkdir makes one level only, so parents are listed before children; a failed mkdir is
        // ignored.
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            if (!file.exists()) {
                file.mkdir();
            }
        }
    }

    /**
     * 获取外部存储根目录路径
     */
    public static String sdInternalPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMusicEditorPath() {
        return musicEditorPath;
    }

    public String getMusicCacheEditorPath() {
        return musicCacheEditorPath;
    }

    public String getMusicSaveEditorPath() {
        return musicSaveEditorPath;
    }
}
