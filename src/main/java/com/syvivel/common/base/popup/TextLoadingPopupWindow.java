/*
 * Loading popup that shows a message in one text view; it handles no clicks and uses the base show
 * and dismiss unchanged.
 */
package com.syvivel.common.base.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvivel.common.R;

public class TextLoadingPopupWindow extends BasePopupWindow {

    private boolean isShow = false;
    private boolean isDismiss = false;
    private TextView tvToast;

    public TextLoadingPopupWindow(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_text_loading;
    }

    @Override
    protected void initView() {
        tvToast = findView(R.id.tv_toast);
    }

    public void setText(String text) {
        // Null or empty text leaves the previous message in place instead of clearing it.
        if (!TextUtils.isEmpty(text)) {
            tvToast.setText(text);
        }
    }

    @Override
    public void onClick(View v) {

    }

}
