/*
 * Collects one line of text, such as a directory address, under a settable title and starting
 * value, and returns it through the listener registered with setOnNameListener. Confirm refuses
 * empty input with a toast; otherwise it passes the text on and fades the window out. The close
 * icon fades the window out without calling back.
 */
package com.syvivel.sniffingmaster.module.popup;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvivel.common.base.popup.BasePopupWindow;
import com.syvivel.common.impl.OnStringListener;
import com.syvivel.common.utils.StringUtils;
import com.syvivel.xyhttp.utils.ToastUtils;
import com.syvivel.sniffingmaster.R;

/**
 * 自定义目录地址
 */
public class UrlPathPopupWindow extends BasePopupWindow {

    private TextView tvTitle;
    private EditText etInput;
    private OnStringListener onStringListener;

    public UrlPathPopupWindow(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_url_path;
    }

    @Override
    protected void initView() {
        tvTitle = findView(R.id.tv_title);
        etInput = findView(R.id.et_input);

        findView(R.id.iv_close, this::onClick);
        findView(R.id.tv_confirm, this::onClick);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                save();
                break;
            case R.id.iv_close:
                dismissForAlpha();
                break;
        }
    }

    public void setTitle(String title) {
        // Empty titles are ignored, so the layout's title or the previous title stays.
        if (StringUtils.isEmpty(title)) {
            return;
        }
        tvTitle.setText(title);
    }

    public void setValue(String value) {
        // Empty values leave the field's current text in place.
        if (StringUtils.isEmpty(value)) {
            return;
        }
        etInput.setText(value);
    }

    /**
     * 保存
     */
    private void save() {
        if (StringUtils.isEmpty(etInput.getText().toString())) {
            ToastUtils.showToast(getActivity(), "内容不能为空");
            return;
        }
        // Without a listener the text is dropped, but the window still closes.
        if (onStringListener != null) {
            // The text is passed exactly as typed, with no trimming.
            onStringListener.callback(etInput.getText().toString());
        }
        dismissForAlpha();

    }

    public void setOnNameListener(OnStringListener onStringListener) {
        this.onStringListener = onStringListener;
    }
}
