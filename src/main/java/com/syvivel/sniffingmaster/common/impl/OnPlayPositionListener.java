/*
 * Callback that reports the current playback position as an int.
 */
package com.syvivel.sniffingmaster.common.impl;

/**
 * 播放位置监听
 */
public interface OnPlayPositionListener {
    public void onPosition(int current);
}
