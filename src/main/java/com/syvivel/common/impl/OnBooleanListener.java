package com.syvivel.common.impl;

/**
 * Gives a single success or failure result.
 */
public interface OnBooleanListener {

    /**
     * 成功或者失败(回调)
     * @param isSuccess true-成功,false-失败
     */
    void callback(boolean isSuccess);

}
