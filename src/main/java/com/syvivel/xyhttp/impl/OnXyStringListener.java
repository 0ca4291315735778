/*
 * Passes the raw response text and errors straight to the subclass's onSuccess and onError.
 */
package com.syvivel.xyhttp.impl;

public abstract class OnXyStringListener extends OnXyListener {
    protected abstract void onError(String msg, Exception exception);

    protected abstract void onSuccess(String json);

    public void error(String msg, Exception exception) {
        onError(msg, exception);
    }

    public void success(String json) {
        onSuccess(json);
    }
}
