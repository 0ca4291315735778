/*
 * Full-screen loading popup with no interactive views that fades its content in when shown and
 * fades it out before closing.
 */
package com.syvivel.common.base.popup;

import android.app.Activity;
import android.view.View;

import com.syvivel.common.R;
import com.syvivel.common.impl.OnBooleanListener;
import com.syvivel.common.utils.AnimatorUtils;

public class LoadingPopupWindow extends BasePopupWindow {

    public LoadingPopupWindow(Activity activity) {
        super(activity);
        initPopupWindow();
    }

    public void initPopupWindow() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_loading;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void show() {
        super.show();
        new AnimatorUtils().startFadeInFadeOut(getView(), 0, 1);
    }

    @Override
    public void dismiss() {
        // The real close, including restoring the activity alpha, waits for the fade-out callback,
        // so the popup stays on screen until the animation ends; each call starts its own fade.
        new AnimatorUtils().startFadeInFadeOut(getView(), 1, 0,new OnBooleanListener(){
            @Override
            public void callback(boolean isSuc) {
                LoadingPopupWindow.super.dismiss();
            }});
    }


    @Override
    public void onClick(View view) {

    }


}
