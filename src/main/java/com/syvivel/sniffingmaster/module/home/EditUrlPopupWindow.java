/*
 * A popup with a name field, a URL field, and cancel and confirm buttons. The caller prefills the
 * fields with setHint and registers a listener with setOnClickListener. That listener then reads
 * the values through getTitle and getUrl. The popup does no checks on confirm, and both buttons
 * close it.
 */
package com.syvivel.sniffingmaster.module.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvivel.common.base.popup.BasePopupWindow;
import com.syvivel.xyhttp.utils.ToastUtils;
import com.syvivel.sniffingmaster.R;

public class EditUrlPopupWindow extends BasePopupWindow {

    private EditText etTitle;
    private EditText etUrl;
    private TextView tvCancel;
    private TextView tvConfirm;
    private View.OnClickListener onClickListener;

    public EditUrlPopupWindow(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_edit_url;
    }

    @Override
    protected void initView() {
        etTitle = findView(R.id.et_title);
        etUrl = findView(R.id.et_url);
        tvCancel = findView(R.id.tv_cancel, this);
        tvConfirm = findView(R.id.tv_confirm, this);
    }

    @Override
    public void onClick(View view) {
        // Only confirm reaches the caller's listener, while cancel goes straight to dismiss. The
        // listener runs before dismiss, so it can still read the field contents.
        if (view.getId() == R.id.tv_confirm){
            if (onClickListener != null){
                onClickListener.onClick(view);
            }
        }
        dismiss();
    }

    /**
     * Despite its name, this sets the fields' actual text. A null or empty argument leaves that
     * field's current text unchanged.
     */
    public void setHint(String title, String url){
        if (!TextUtils.isEmpty(title)){
            etTitle.setText(title);
        }
        if (!TextUtils.isEmpty(url)){
            etUrl.setText(url);
        }
    }

    /**
     * Returns the raw text without trimming, so spaces alone count as a name. Null means the field
     * is empty, and the toast is optional so a caller can check without showing a message.
     */
    public String getTitle(boolean isShowToast){
        String name = etTitle.getText().toString();
        if (!TextUtils.isEmpty(name)){
            return name;
        }
        if (isShowToast){
            ToastUtils.showToast(getActivity(), "名称不能为空");
        }
        return null;
    }

    /**
     * Same contract as getTitle for the URL field: any non-empty text comes back unchanged,
     * otherwise null with an optional toast.
     */
    public String getUrl(boolean isShowToast){
        String url = etUrl.getText().toString();
        if (!TextUtils.isEmpty(url)){
            return url;
        }
        if (isShowToast){
            ToastUtils.showToast(getActivity(), "网址不能为空");
        }
        return null;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
