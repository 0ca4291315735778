/*
 * Shows a confirm-style popup with an optional title, a message, a checkbox and two buttons, and
 * each button closes the popup before running its own listener. The animated show and dismiss
 * share isShowOrDismiss, so a call that arrives while a fade is running is dropped, and only the
 * fade callback clears the flag. Content, checkbox state and button listeners are set through the
 * public setters once initView has bound the views.
 */
package com.syvivel.common.base.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvivel.common.R;
import com.syvivel.common.impl.OnBooleanListener;
import com.syvivel.common.utils.AnimatorUtils;

public class ToastStatusPopupWindow extends BasePopupWindow implements View.OnClickListener{
    private TextView tvTitle,tvContent;
    private TextView btnLeft,btnRight;
    private CheckBox checkBox;
    /**
     * True while a fade-in or fade-out is running; show and dismiss return early while it is set,
     * and only the fade callbacks clear it.
     */
    private boolean isShowOrDismiss = false;
    public ToastStatusPopupWindow(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_toast_status;
    }

    @Override
    protected void initView() {
        tvTitle = findView(R.id.tv_title);
        tvContent =  findView(R.id.tv_content);
        // rly_bg and cv_bg get this listener without keeping a field; onClick matches rly_bg by
        // id, but cv_bg matches no branch, so its clicks do nothing.
        findView(R.id.rly_bg, this);
        findView(R.id.cv_bg, this);
        btnLeft = findView(R.id.tv_left, this);
        btnRight = findView(R.id.tv_right, this);
        checkBox =  findView(R.id.cb_status);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == btnLeft.getId()) {
            // super.dismiss closes at once, with no fade and no check of the flag; the listener
            // runs after the popup has closed.
            super.dismiss();
            if(onClickLeftListener != null) {
                onClickLeftListener.onClick(v);
            }
        }
        if(v.getId() == btnRight.getId()) {
            super.dismiss();
            if(onClickRightListener != null) {
                onClickRightListener.onClick(v);
            }
        }
        if(v.getId() == R.id.rly_bg) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        if(isShowOrDismiss) {
            return;
        }
        // The flag is set before super.show, so a second show during the fade-in is ignored.
        isShowOrDismiss = true;
        super.show();
        new AnimatorUtils().startFadeInFadeOut(getView(), 0, 1, new OnBooleanListener() {
            @Override
            public void callback(boolean isSuccess) {
                isShowOrDismiss = false;
            }
        });
    }

    @Override
    public void dismiss() {
        if(isShowOrDismiss) {
            return;
        }
        isShowOrDismiss = true;
        // The popup closes only when the fade callback runs; until then repeated dismiss calls,
        // and show calls too, are ignored.
        new AnimatorUtils().startFadeInFadeOut(getView(), 1, 0, new OnBooleanListener() {
            @Override
            public void callback(boolean isSuccess) {
                ToastStatusPopupWindow.super.dismiss();
                isShowOrDismiss = false;
            }
        });
    }

    /**
     * A null title hides the title view.
     */
    public void setContent(String content) {
        setContent(null, content);
    }

    public boolean getStatus() {
        return checkBox.isChecked();
    }
    public void setStatus(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }
    public void setContent(String title, String content) {
        // Null or empty text hides the view with GONE, so it takes no layout space.
        if(!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClickLeftListener;
    public void setOnClickLeftListener(View.OnClickListener onClickListener) {
        setOnClickLeftListener(null,onClickListener);
    }
    /**
     * Null or empty text keeps the button's current label; a null listener leaves a button that
     * only closes the popup.
     */
    public void setOnClickLeftListener(String text,View.OnClickListener onClickListener) {
        if(!TextUtils.isEmpty(text)) {
            btnLeft.setText(text);
        }
        this.onClickLeftListener = onClickListener;
    }
    private View.OnClickListener onClickRightListener;
    public void setOnClickRightListener(View.OnClickListener onClickListener) {
        setOnClickRightListener(null,onClickListener);
    }
    public void setOnClickRightListener(String text,View.OnClickListener onClickListener) {
        if(!TextUtils.isEmpty(text)) {
            btnRight.setText(text);
        }
        this.onClickRightListener = onClickListener;
    }
}
