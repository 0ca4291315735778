/*
 * Callback that hands a Bitmap to its implementer through onClick.
 */
package com.syvivel.common.impl;

import android.graphics.Bitmap;

public interface OnBitmapListener {

    /**
     * 单击
     * @param bitmap
     */
    void onClick(Bitmap bitmap);
}
