/*
 * Callback interface delivering a single int value to its implementer.
 */
package com.syvivel.common.impl;

public interface OnIntListener {

    /**
     * 回调
     */
    void callback(int value);
}
