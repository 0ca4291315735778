/*
 * Keeps two independent extension lists, one for audio and one for video, each stored as Gson JSON
 * under its own key with built-in defaults when nothing is stored. Extensions have no leading dot,
 * because MusicListDB.GetMusicFiles compares them against the end of each file path. Each add
 * follows a read, append, write-back order, so the defaults get saved along with the first added
 * entry.
 */
package com.syvivel.sniffingmaster.core.cache;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvivel.common.base.db.BaseSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 指定格式处理类
 * </pre>
 */
public class FormatCache extends BaseSharedPreferences {

    private static final String KEY = "CACHE_MUSIC_FORMAT";

    public static void setMusicFormatList(Activity activity, List<String> formatList) {
        String json = new Gson().toJson(formatList);
        setString(activity, KEY, json);
    }

    public static List<String> getMusicFormatList(Activity activity) {
        String json = getString(activity, KEY, "");
        List<String> list = new Gson().fromJson(json,
                new TypeToken<List<String>>(){}.getType());
        // Null only when nothing is stored; a saved empty list stays empty and these eight
        // defaults are not used.
        if (list == null) {
            list = new ArrayList<>();
            list.add("mp3");
            list.add("m4a");
            list.add("aac");
            list.add("flac");
            list.add("wav");
            list.add("amr");
            list.add("wma");
            list.add("ogg");
        }
        return list;
    }

    public static void addMusicFormat(Activity activity, String format) {
        if (TextUtils.isEmpty(format)) {
            return;
        }
        // The list is read fresh each time, so concurrent adds can overwrite each other, and
        // nothing removes duplicates.
        List<String> list = getMusicFormatList(activity);
        list.add(format);
        setMusicFormatList(activity, list);
    }

    /**
     * A separate key lets the video list change without touching the audio list.
     */
    private static final String KEY_VIDEO = "CACHE_VIDEO_FORMAT";

    public static void setVideoFormatList(Activity activity, List<String> formatList) {
        String json = new Gson().toJson(formatList);
        setString(activity, KEY_VIDEO, json);
    }

    public static List<String> getVideoFormatList(Activity activity) {
        String json = getString(activity, KEY_VIDEO, "");
        List<String> list = new Gson().fromJson(json,
                new TypeToken<List<String>>(){}.getType());
        // Seven default video extensions, which are also scanned by MusicListDB.getMusicList.
        if (list == null) {
            list = new ArrayList<>();
            list.add("mp4");
            list.add("flv");
            list.add("m3u8");
            list.add("avi");
            list.add("wmv");
            list.add("mkv");
            list.add("mov");
        }
        return list;
    }

    public static void addVideoFormat(Activity activity, String format) {
        if (TextUtils.isEmpty(format)) {
            return;
        }
        // Same read, append and write-back order as addMusicFormat; an empty or null format is
        // ignored.
        List<String> list = getVideoFormatList(activity);
        list.add(format);
        setVideoFormatList(activity, list);
    }
}
