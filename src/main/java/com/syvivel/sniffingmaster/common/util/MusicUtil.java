/*
 * Helpers for local music files. They build a MusicEntity from a path with its name, folder,
 * duration and a first-letter sort key, order lists by that key, and rename or delete files while
 * keeping Android's media library in step. Renaming copies on an XyObservable task, retitles the
 * copy, deletes the source and updates the library for both paths.
 */
package com.syvivel.sniffingmaster.common.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.syvivel.common.impl.OnBooleanListener;
import com.syvivel.common.observable.XyCallBack;
import com.syvivel.common.observable.XyObservable;
import com.syvivel.common.utils.MyFileUtils;
import com.syvivel.sniffingmaster.core.entity.MusicEntity;
import com.syvivel.sniffingmaster.core.entity.MusicInfoV1Entity;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MusicUtil {

    private static boolean isSuccess = true;

    /***
     * 对歌单排序
     *
     * @param list 歌单
     * @return
     */
    public static List<MusicEntity> musicsSort(List<MusicEntity> list) {

        // Sorts in place by the pinyin key with an O(n²) swap pass and returns the same list.
        // Equal keys can swap order: keys B1, B2, A end as A, B2, B1.
        int initial, otherInitial;
        MusicEntity temp;
        for (int i = 0; i < list.size(); i++) {
            for (int j = i; j < list.size(); j++) {
                // Both keys are read again each step because a swap replaces the element at i.
                initial = list.get(i).getPinyin();
                otherInitial = list.get(j).getPinyin();
                // 42 is the char '*' that initMusicEntity stores when pinyin conversion fails.
                // Adding 100 gives 142, above the codes of A–Z and a–z, so such entries sort after
                // letter keys.
                if (initial == 42) {
                    initial = initial + 100;
                }
                if (otherInitial == 42) {
                    otherInitial = otherInitial + 100;
                }
                if (initial > otherInitial) {
                    temp = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, temp);
                }
            }
        }
        return list;
    }

    public static MusicEntity initMusicEntity(String pathName) {
        MusicEntity musicEntity = new MusicEntity();
        File file = new File(pathName);
        musicEntity.setPath(pathName);
        String name;
        // Only the last extension is dropped: song.v2.mp3 becomes song.v2, and a name with no dot
        // stays whole.
        if (file.getName().lastIndexOf(".") > -1) {
            name = file.getName().substring(0, file.getName().lastIndexOf("."));
        } else {
            name = file.getName();
        }
        musicEntity.setName(name);
        musicEntity.setPathName(file.getParent());
        musicEntity.setTime(getDurationFroPath(pathName));
        // An empty name leaves the key unset. Otherwise the key is the first char of the pinyin of
        // the name's first char, and any exception sets '*' instead.
        if (!TextUtils.isEmpty(name)) {
            try {
                musicEntity.setPinyin(Pinyin.toPinyin(name.toCharArray()[0]).toCharArray()[0]);
            } catch (Exception e) {
                e.printStackTrace();
                musicEntity.setPinyin('*');
            }
        }
        return musicEntity;
    }


    /**
     * 获取时长
     *
     * @param path 路径
     * @return
     */
    public static int getDurationFroPath(String path) {
        // The player is prepared synchronously and released before returning; getDuration is in
        // milliseconds. Exceptions from setDataSource or prepare are only printed.
        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration;
    }


    private static void updateGallery(Context context, String filename)//filename是我们的文件全名，包括后缀

    {

        MediaScannerConnection.scanFile(context, new String[]{filename}, null, null);

    }

    private static List<String> paths;

    /***
     * 重命名
     *
     * @param inPath
     * @param outPath
     */
    public static void renameMusic(final Context context, final String inPath, final String outPath, final OnBooleanListener listener) {
        // With no listener there is nobody to report to, so nothing is renamed.
        if (listener == null) {
            return;
        }
        // Identical paths count as success without touching the file, which also keeps the source
        // from being deleted after copying onto itself.
        if (inPath.equals(outPath)) {
            listener.callback(true);
            return;
        }
        XyObservable.addTask(new XyCallBack() {
            @Override
            public void run() {
                // A failed copy throws, so error reports false and inPath is kept.
                if (!MyFileUtils.copyFile(inPath, outPath)) {
                    throw new IllegalStateException("复制失败");
                }
            }

            @Override
            public void finish(String str) {
                MusicInfoV1Entity entity = new MusicInfoV1Entity();
                String name = new File(outPath).getName();
                // The copy's title becomes its name up to the first dot, so Song.v2.mp3 is titled
                // Song; a name starting with a dot stays whole.
                entity.setTitle(name.indexOf(".") > 0 ? name.substring(0, name.indexOf(".")) : name);
                MusicInfoUtils.setMusicInfo(outPath, entity);


                // The source is deleted only after a successful copy; the library then drops the
                // old path and scans the new one.
                new File(inPath).delete();
                updateMediaLibraryDelete(context, inPath);
                updateMediaLibraryInsert(context, outPath);
                listener.callback(true);
            }

            @Override
            public void error(String str) {
                listener.callback(false);
            }
        });

    }

    /***
     * 删除
     *
     * @param musicPath
     */
    public static void deleteMusic(Context context, String musicPath) {
        deleteMusic(context, musicPath, null);
    }

    /***
     * 删除
     *
     * @param musicPath
     */
    public static void deleteMusic(Context context, String musicPath, OnBooleanListener listener) {
        // The listener is optional and always receives true, whatever deleteFile did.
        MyFileUtils.deleteFile(musicPath);
        updateMediaLibraryDelete(context, musicPath);
        if (listener != null) {
            listener.callback(true);
        }
    }

    /**
     * 添加音乐到媒体库
     *
     * @param context
     * @param filePath
     */
    public static void updateMediaLibraryInsert(final Context context, final String filePath) {
        // Requests a scan and also sends a broadcast: scan-file for a file, media-mounted for a
        // directory. Exceptions are swallowed, so callers get no failure signal.
        try {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
            File file = new File(filePath);
            if (file.isFile()) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                context.sendBroadcast(intent);
            }
            if (file.isDirectory()) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                intent.setData(Uri.fromFile(file));
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 媒体库 移除音乐
     *
     * @param context
     * @param filePath
     */
    public static void updateMediaLibraryDelete(final Context context, final String filePath) {
        try {
            // Deletes external audio rows whose DATA column equals filePath exactly; errors are
            // swallowed.
            context.getContentResolver().delete(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATA + " = ?", new String[]{filePath});
        } catch (Exception e) {
        }
    }
}
