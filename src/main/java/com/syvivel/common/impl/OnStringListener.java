package com.syvivel.common.impl;

/**
 * Delivers a single string result.
 */
public interface OnStringListener {

    /**
     * 成功或者失败(回调)
     * @param str 字符串
     */
    void callback(String str);

}
