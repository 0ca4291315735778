/*
 * Turns string results into File objects for onSuccess, and forwards error and progress calls
 * unchanged to the subclass hooks.
 */
package com.syvivel.xyhttp.impl;

import java.io.File;

public abstract class OnXyFileListener extends OnXyListener {
    protected abstract void onError(String msg, Exception exception);

    protected abstract void onSuccess(File file);

    protected abstract void onProgress(long currentSize, long totalSize, long speed);

    public void error(String msg, Exception exception) {
        onError(msg, exception);
    }

    /**
     * The string is taken as a path; whether the file exists is not checked.
     */
    public void success(String str) {
        onSuccess(new File(str));
    }

    public void progress(long currentSize, long totalSize, long speed) {
        onProgress(currentSize,totalSize,speed);
    }
}
