package com.syvivel.common.impl;

/**
 * Item swipe and drag callbacks, by adapter position.
 */
public interface OnItemTouchListener {

    /**
     * item 滑动
     * @param position 位置
     */
    void onSwipe(int position);

    /**
     * item 之间交换位置的回调
     * @param srcPosition 原位置
     * @param targetPosition 目标位置
     */
    void onMove(int srcPosition, int targetPosition);
}
