/*
 * Builds MusicEntity lists from two sources: the MediaStore audio table, and recursive walks of a
 * directory matched against the FormatCache extension lists. getMusicListForAll joins the
 * MediaStore list and the download-folder list and sorts the result with MusicUtil.musicsSort. A
 * keyword search walks a tree and reports each directory it visits and each matching file through
 * callbacks. It shares two static flags, so stopSoMusic ends the walk at its next entry and
 * isIsScanMusic reports whether startSoMusic is still running.
 */
package com.syvivel.sniffingmaster.core.cache;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.syvivel.common.impl.OnStringListener;
import com.syvivel.sniffingmaster.common.util.MusicUtil;
import com.syvivel.sniffingmaster.common.util.PathUtil;
import com.syvivel.sniffingmaster.core.entity.MusicEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 音乐列表读取
 * </pre>
 */
public class MusicListDB {

    /**
     * 获取所有歌曲列表
     */
    public static List<MusicEntity> getMusicListForAll(Activity activity) {
        List<MusicEntity> list = new ArrayList<>();
        // Each part is sorted and then the joined list is sorted again; entries found by both
        // sources are not removed.
        List<MusicEntity> local  = getMusicListForLocal(activity);
        List<MusicEntity> download  = getMusicListForDown(activity);
        if (local != null) {
            list.addAll(local);
        }
        if (download != null) {
            list.addAll(download);
        }
        return MusicUtil.musicsSort(list);
    }

    /**
     * 获取本地歌曲列表
     */
    public static List<MusicEntity> getMusicListForLocal(Context context) {
        List<MusicEntity> list  = getLocalMusic(context);
        return MusicUtil.musicsSort(list);
    }

    /**
     * 获取下载的歌曲列表
     */
    public static List<MusicEntity> getMusicListForDown(Activity activity) {
        // Scans the folder returned by PathUtil.getMusicSaveEditorPath using the stored extension
        // lists.
        List<MusicEntity> list  = getMusicList(activity, new PathUtil().getMusicSaveEditorPath());
        return MusicUtil.musicsSort(list);
    }

    /**
     * 获取歌曲数组
     * @return
     */
    public static List<MusicEntity> getMusicList(Activity activity, String path) {
        List<MusicEntity> list = new ArrayList<>();
        // Every extension starts a full recursive walk of path, so with the defaults the tree is
        // listed 8 times for audio and 7 for video. Video files are returned as MusicEntity too.
        List<String> formatList = FormatCache.getMusicFormatList(activity);
        for (String format: formatList) {
            List<MusicEntity>  musicList = GetMusicFiles(path, format, true);
            if (musicList != null) {
                list.addAll(musicList);
            }
        }

        formatList = FormatCache.getVideoFormatList(activity);
        for (String format: formatList) {
            List<MusicEntity>  musicList = GetMusicFiles(path, format, true);
            if (musicList != null) {
                list.addAll(musicList);
            }
        }
        return list;
    }

    /**
     * 获取音乐文件
     * @param Path                存储路径
     * @param Extension           后缀名 mp3
     * @param IsIterative         为false时只处理第一个文件
     * @return
     */
    private static List<MusicEntity> GetMusicFiles(String Path, String Extension, boolean IsIterative) {
        ArrayList<MusicEntity> list = new ArrayList<>();
        // listFiles returns null when Path is not a readable directory, which gives an empty list.
        File[] files = new File(Path).listFiles();
        int length = files == null ? 0 : files.length;
        for (int i = 0; i < length; i++) {
            File f = files[i];
            if (f.isFile()) {
                // A case-sensitive suffix match with no dot, so "xmp3" also matches "mp3". A file
                // whose path is shorter than the extension throws StringIndexOutOfBoundsException.
                // A name without a dot has no suffix to cut and is left out.
                if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(
                        Extension) && f.getName().lastIndexOf(".") >= 0) {
                    // 从路径中获得最后一个点的位置，截取得到歌曲的后缀名
                    String suffix = f.getPath().substring(f.getPath().lastIndexOf(".") + 1);
                    // 从路径中获得最后一个点的位置，截取得到歌曲的名字
                    String name = f.getName().substring(0, f.getName().lastIndexOf("."));
                    MusicEntity music = new MusicEntity();
                    music.setName(name);
                    music.setPathName(f.getParent());
                    // This rebuilds the file's own path. For example, Path /sdcard/Music and
                    // song.mp3 give /sdcard/Music/song.mp3.
                    music.setPath(Path + File.separator + name + "." + suffix);
                    music.setTime(MusicUtil.getDurationFroPath(Path + File.separator + name
                            + "." + suffix));
                    if (!TextUtils.isEmpty(name)) {
                        try {
                            // Stores the first character of the pinyin of the name's first
                            // character. Any exception stores '*' instead, and an empty name
                            // leaves the field unset.
                            music.setPinyin(Pinyin.toPinyin(name.toCharArray()[0]).toCharArray()[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            music.setPinyin('*');
                        }
                    }
                    list.add(music);
                }
                // When false, the walk stops at the first plain file whether or not it matched;
                // directories listed before it have already been searched. Every caller here
                // passes true.
                if (!IsIterative) {
                    break;
                }
            } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1) {
                list.addAll(GetMusicFiles(f.getPath(), Extension, IsIterative));
            }
        }
        return list;
    }

    /**
     * 获取地址中音乐信息
     * @param context 上下文
     * @return 音乐信息
     */
    public static List<MusicEntity> getLocalMusic(Context context) {
        ArrayList<MusicEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // 获取SD卡上的所有音乐
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    "title DESC");
            // Any query failure, including an exception during the loop, is caught and returns
            // whatever was collected; the cursor is closed either way.
            int length = cursor == null ? 0 : cursor.getCount();
            for (int j = 0; j < length; j++) {
                // 移动光标
                cursor.moveToNext();
                MusicEntity music = getMusicForCursor(cursor);
                /*
                 * 本应用目录下的文件不加入
                 * */
                if(music.getPath().indexOf("/嗅探大师") == -1){
                    list.add(music);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭游标
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 从数据库游标获取音乐
     * @param cursor 数据库游标
     * @return 音乐
     */
    public static MusicEntity getMusicForCursor(Cursor cursor) {
        // 歌曲名
        int titleIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
        // 时长
        int durationIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
        //路径
        int pathIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
        // 歌曲名
        String name = cursor.getString(titleIndex);
        // 时长
        int time = cursor.getInt(durationIndex);
        // 路径
        String musicPath = cursor.getString(pathIndex);
        //实例化
        MusicEntity music = new MusicEntity();
        music.setName(name);
        music.setTime(time);
        music.setPath(musicPath);
        // Stores the parent folder, so /sdcard/Music/a.mp3 gives /sdcard/Music.
        music.setPathName(new File(musicPath).getParent());

        if (!TextUtils.isEmpty(name)) {
            try {
                music.setPinyin(Pinyin.toPinyin(name.toCharArray()[0]).toCharArray()[0]);
            } catch (Exception e) {
                e.printStackTrace();
                music.setPinyin('*');
            }
        }

        return music;
    }

    /**
     * 获取歌曲数组
     * @return
     */
    public static List<MusicEntity> getMusicListForPath(String path, OnStringListener listener) {
        // The listener receives each directory before it is listed, in depth-first order.
        if (listener != null) {
            listener.callback(path);
        }
        List<MusicEntity> list = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String lowerCaseFileName = files[i].getName();
                if (!TextUtils.isEmpty(lowerCaseFileName)) {
                    // Lowercasing makes the extension match case-insensitive, unlike
                    // GetMusicFiles. This method uses five fixed extensions instead of the
                    // FormatCache lists, and it does not skip hidden folders.
                    lowerCaseFileName = lowerCaseFileName.toLowerCase();
                    if (files[i].isDirectory()) {
                        list.addAll(getMusicListForPath(files[i].getAbsolutePath(), listener));
                    }
                    if (lowerCaseFileName.endsWith(".mp3")
                            || lowerCaseFileName.endsWith(".aac")
                            || lowerCaseFileName.endsWith(".flac")
                            || lowerCaseFileName.endsWith(".wav")
                            || lowerCaseFileName.endsWith(".m4a")) {
                        list.add(MusicUtil.initMusicEntity(files[i].getAbsolutePath()));
                    }
                }
            }
        }
        return list;
    }



    /*
    *
    * 搜索歌曲列表
    *
    * */

    private static boolean isFinishSoMusic = false;
    /**
     * Both flags are static and shared by every search. isScanMusic is true only while
     * startSoMusic's walk runs.
     */
    private static boolean isScanMusic = false;

    /**
     * 开始搜索歌曲
     */
    public static void startSoMusic(String path, String key, OnStringListener pathListener, OnStringListener fileListen) {
        // Resetting first means a stop requested before this call does not cancel the new search.
        isFinishSoMusic = false;
        isScanMusic = true;
        soMusicListForPath(path, key, pathListener, fileListen);
        // The walk runs on the calling thread. If a callback throws, this line is skipped and
        // isScanMusic stays true.
        isScanMusic = false;
    }

    public static void stopSoMusic() {
        isFinishSoMusic = true;
    }

    /**
     * 在目录中搜索文件名含关键字的歌曲
     */
    public static void soMusicListForPath(String path, String key, OnStringListener pathListener, OnStringListener fileListen) {
        if (pathListener != null) {
            pathListener.callback(path);
        }
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Checked before every entry at every depth. After a nested call returns, the
                // parent loop checks the flag again, so a stop unwinds the whole walk.
                if (isFinishSoMusic) {
                    return;
                }
                String lowerCaseFileName = files[i].getName();
                if (!TextUtils.isEmpty(lowerCaseFileName)) {
                    lowerCaseFileName = lowerCaseFileName.toLowerCase();
                    if (files[i].isDirectory()) {
                        soMusicListForPath(files[i].getAbsolutePath(), key, pathListener, fileListen);
                    }
                    if (lowerCaseFileName.endsWith(".mp3")
                            || lowerCaseFileName.endsWith(".aac")
                            || lowerCaseFileName.endsWith(".flac")
                            || lowerCaseFileName.endsWith(".wav")
                            || lowerCaseFileName.endsWith(".m4a")) {
                        // The key is matched against the lowercased name, so letters in the key
                        // must be lowercase to match. An empty key matches every audio file, and a
                        // null key throws NullPointerException.
                        if (lowerCaseFileName.indexOf(key) != -1 && fileListen != null) {
                            fileListen.callback(files[i].getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    public static boolean isIsScanMusic() {
        return isScanMusic;
    }
}
