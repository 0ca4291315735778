/*
 * Dialog-style popup with an optional title, a text field and two buttons, each of which closes
 * the popup and then runs the listener set for it. Nothing here clears the field, so its text can
 * still be read through getEtContent from inside a button listener after the popup has closed.
 */
package com.syvivel.common.base.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivel.common.R;

public class EditorPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private RelativeLayout rlyBg;
    private LinearLayout llyBg;
    private TextView tvTitle;
    private EditText etContent;
    private Button btnLeft;
    private Button btnRight;
    private View.OnClickListener onClickLeftListener;
    private View.OnClickListener onClickRightListener;


    public EditorPopupWindow(Activity activity) {
        super(activity);
        startPopupWindow();
    }

    private void startPopupWindow() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_editor;
    }

    @Override
    protected void initView() {
        tvTitle = findView(R.id.tv_title);
        etContent = findView(R.id.et_content);
        btnLeft = findView(R.id.btn_left, this);
        btnRight = findView(R.id.btn_right, this);
        // lly_bg also gets this class as its listener but matches neither branch in onClick, so a
        // tap on it does nothing.
        llyBg = findView(R.id.lly_bg, this);

    }

    @Override
    public void onClick(View view) {
        // Closing comes before the listener, so a listener that reopens this popup is not closed
        // again; dismiss also restores the dimmed activity.
        if (view.getId() == btnLeft.getId()) {
            dismiss();
            if (onClickLeftListener != null) {
                onClickLeftListener.onClick(view);
            }
        }

        if (view.getId() == btnRight.getId()) {
            dismiss();
            if (onClickRightListener != null) {
                onClickRightListener.onClick(view);
            }
        }

    }

    public void setTitle(String msg) {
        // A null or empty title hides the title view instead of leaving blank space.
        if (!TextUtils.isEmpty(msg)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(msg);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    public android.widget.EditText getEtContent() {
        return etContent;
    }

    public void setOnClickLeftListener(View.OnClickListener onClickLeftListener) {
        setOnClickLeftListener(null, onClickLeftListener);
    }

    public void setOnClickLeftListener(String msg, View.OnClickListener onClickLeftListener) {
        // A null or empty label keeps the button's current text and replaces only the listener;
        // with a null listener the button just closes the popup.
        if (!TextUtils.isEmpty(msg)) {
            btnLeft.setText(msg);
        }
        this.onClickLeftListener = onClickLeftListener;
    }

    public void setOnClickRightListener(View.OnClickListener onClickRightListener) {
        setOnClickRightListener(null, onClickRightListener);
    }

    public void setOnClickRightListener(String msg, View.OnClickListener onClickRightListener) {
        if (!TextUtils.isEmpty(msg)) {
            btnRight.setText(msg);
        }
        this.onClickRightListener = onClickRightListener;
    }
}
