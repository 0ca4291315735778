/*
 * Sends the go-to-music-library event carrying the page index, so a listener can open that library
 * page.
 */
package com.syvivel.sniffingmaster.module.lib;

import com.syvivel.sniffingmaster.core.event.base.BaseEvent;

/**
 * 描述： 本地音乐事件
 */
public class MusicLibEvent extends BaseEvent {

    /**
     * 打开本地音乐界面
     * @param openPage 根据page行号判断
     */
    public static void switchLibPage(int openPage) {
        sendEvent(EVENT_GOTO_MUSIC_LIB_LIST, openPage);
    }
}
