/*
 * Message popup with an optional title, optional content and two buttons. Either button closes the
 * popup and then runs its listener, and tapping the outer background closes it with no callback.
 * The inner card also gets the click listener but matches no branch, so taps on it are absorbed
 * and the popup stays open.
 */
package com.syvivel.common.base.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvivel.common.R;

public class ToastPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView btnLeft;
    private TextView btnRight;
    private View.OnClickListener onClickLeftListener;
    private View.OnClickListener onClickRightListener;

    public ToastPopupWindow(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_toast;
    }

    @Override
    protected void initView() {
        tvTitle = findView(R.id.tv_title);
        tvContent = findView(R.id.tv_content);
        findView(R.id.rly_bg, this);
        findView(R.id.cv_bg, this);
        btnLeft = findView(R.id.tv_left, this);
        btnRight = findView(R.id.tv_right, this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == btnLeft.getId()) {
            // super.dismiss is the base dismiss, which restores a dimmed activity, and it runs
            // before the listener.
            super.dismiss();
            if (onClickLeftListener != null) {
                onClickLeftListener.onClick(view);
            }
        }

        if (view.getId() == btnRight.getId()) {
            super.dismiss();
            if (onClickRightListener != null) {
                onClickRightListener.onClick(view);
            }
        }

        if (view.getId() == R.id.rly_bg) {
            super.dismiss();
        }

    }

    public void setContent(String content) {
        setContent(null, content);
    }

    /**
     * Title and content each hide their view when null or empty, so setContent(content) always
     * hides the title.
     */
    public void setContent(String title, String content) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }
    }

    public void setOnClickLeftListener(View.OnClickListener onClickLeftListener) {
        setOnClickLeftListener(null, onClickLeftListener);
    }

    public void setOnClickLeftListener(String msg, View.OnClickListener onClickLeftListener) {
        // A null or empty label keeps the layout's button text; only the listener is replaced.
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
