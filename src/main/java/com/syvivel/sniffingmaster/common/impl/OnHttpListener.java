/*
 * Callback that receives the result of an HTTP request as a string.
 */
package com.syvivel.sniffingmaster.common.impl;

public interface OnHttpListener {
    public void onReq(String result);
}
