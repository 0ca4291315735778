/*
 * Callback for composing music: progress messages, then an output path or an error.
 */
package com.syvivel.sniffingmaster.common.impl;

public interface OnComposeMusicListener {

    public void onFinish(final String outFile);

    public void onDoing(final String message);

    public void onError(final String message);
}
