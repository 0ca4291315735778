package com.syvivel.common.impl;

/**
 * Success, or error with a message.
 */
public interface OnSuccessListener {

    /**
     * 回调
     */
    void onSuccess();

    /**
     * 错误
     * @param str 错误提示
     */
    void onError(String str);
}
