/*
 * Image-load outcome callback; ERROR_CODE_NORMAL equals BaseView.ON_SUCCESS, which is 256.
 */
package com.syvivel.common.impl;

import com.syvivel.common.base.ui.BaseView;

public interface OnLoadImageListener {

    int ERROR_CODE_NORMAL = BaseView.ON_SUCCESS;

    void onSuccess();

    void onFail(Exception e);
}
