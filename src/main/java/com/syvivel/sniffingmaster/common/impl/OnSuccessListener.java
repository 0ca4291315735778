/*
 * Callback for an operation that either succeeds or fails with a message.
 */
package com.syvivel.sniffingmaster.common.impl;

public interface OnSuccessListener {
    public void onSuccess();

    public void onError(String error);

}
