/*
 * Wraps one shared, static MediaPlayer so that any screen can load a local audio path, start,
 * pause, seek or stop it, and read its position and duration. initMusic must run first for each
 * new path: it discards the old player, builds a fresh one and prepares it synchronously, clearing
 * the position listener on the way. start then schedules updateThread on the handler, which
 * reports the current position to the registered listener every 100 ms while playback continues.
 */
package com.syvivel.sniffingmaster.module.lib.helper;

import android.media.MediaPlayer;
import android.os.Handler;

import com.syvivel.sniffingmaster.common.impl.OnPlayPositionListener;

import java.io.IOException;

/**
 * 音乐播放帮助类
 */
public class MusicPlayHelper {
    private static MediaPlayer musicPlay = new MediaPlayer();
    private static int nowPlayTime = 0;
    private static String musicPath = "";
    private static OnPlayPositionListener onPlayPositionListener;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that first
     * loads this class.
     */
    static Handler handler = new Handler();

    public static void initMusic(String path) {
        // Clears the listener, so callers have to register a new one after this call.
        onPlayPositionListener = null;
        musicPath = path;
        nowPlayTime = 0;
        if (musicPlay != null) {
            musicPlay.reset();
            musicPlay.release();
            musicPlay = null;
        }
        // Always true at this point, since the old player was just released and set to null; a
        // released player cannot be reused.
        if (musicPlay == null) {
            musicPlay = new MediaPlayer();
        }
        try {
            musicPlay.setDataSource(musicPath);
            // prepare() blocks until the file is ready; any failure is only printed, which leaves
            // the player unprepared.
            musicPlay.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void start() {
        musicPlay.start();
        handler.postDelayed(updateThread, 100);
    }

    public static void seekTo(int position) {
        musicPlay.seekTo(position);
    }

    public static void pause() {
        if (musicPlay != null) {
            nowPlayTime = getPosition();
            musicPlay.pause();
        }
    }

    public static void stop() {
        if (musicPlay != null) {
            nowPlayTime = 0;
            musicPlay.stop();
        }
    }

    public static int getPosition() {
        return musicPlay.getCurrentPosition();
    }

    public static boolean isPlay() {
        if (musicPlay == null) {
            return false;
        }
        // isPlaying throws IllegalStateException when the player is in an invalid state, and that
        // case is reported as not playing.
        try {
            return musicPlay.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    static Runnable updateThread = new Runnable() {
        public void run() {
            // Reschedules itself only while playing, so after pause, stop or completion the loop
            // ends until start posts it again.
            if (isPlay()) {
                if (onPlayPositionListener != null) {
                    onPlayPositionListener.onPosition(getPosition());
                }
                handler.postDelayed(updateThread, 100);
            }
        }
    };

    public static void setPlayPositionListener(OnPlayPositionListener onPlayPositionListener) {
        MusicPlayHelper.onPlayPositionListener = onPlayPositionListener;
    }

    public static void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener){
        musicPlay.setOnCompletionListener(onCompletionListener);
    }

    public static String getMusicPath() {
        return musicPath;
    }

    public static int getDuraTion(){
        return musicPlay.getDuration();
    }
}
