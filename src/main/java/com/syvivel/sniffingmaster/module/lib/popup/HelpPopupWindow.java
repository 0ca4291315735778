/*
 * Shows a help card with a title and body text that slides in when shown and slides out before the
 * window really closes. show hides the card, opens the window, then waits for layout so it can
 * animate the card over its measured height. dismiss runs the reverse animation and closes the
 * window only in the animation's completion callback.
 */
package com.syvivel.sniffingmaster.module.lib.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.syvivel.common.base.popup.BasePopupWindow;
import com.syvivel.common.impl.OnBooleanListener;
import com.syvivel.common.utils.AnimatorUtils;
import com.syvivel.sniffingmaster.R;

/**
 * 帮助说明
 */
public class HelpPopupWindow extends BasePopupWindow {
    private TextView tvTitle,tvContent;

    private CardView cdBg;

    public HelpPopupWindow(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_help;
    }

    @Override
    protected void initView() {
        findView(R.id.rly_close,this);
        findView(R.id.tv_bg,this);
        tvTitle =  findView(R.id.tv_title,this);
        tvContent = findView(R.id.tv_content,this);
        cdBg = findView(R.id.cd_bg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rly_close:
            case R.id.tv_bg:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        // The card stays invisible until the posted task runs, because its height is still 0
        // before the first layout pass.
        cdBg.setAlpha(0);
        super.show();
        cdBg.post(new Runnable() {
            @Override
            public void run() {
                new AnimatorUtils().startMove(cdBg, 0, cdBg.getHeight());
                cdBg.setAlpha(1);
            }
        });
    }

    @Override
    public void dismiss() {
        new AnimatorUtils().startMove(cdBg, cdBg.getHeight(), 0, new OnBooleanListener() {
            @Override
            public void callback(boolean isSucceed) {
                // Calls the base dismiss directly, because calling dismiss() here would start the
                // animation again.
                HelpPopupWindow.super.dismiss();

            }
        });
    }

    public void setTitle(String title){
        // Null or empty text clears the label instead of keeping the previous title.
        if (TextUtils.isEmpty(title)){
            tvTitle.setText("");
        } else {
            tvTitle.setText(title);
        }
    }

    public void setContent(String content){
        if (TextUtils.isEmpty(content)){
            tvContent.setText("");
        } else {
            tvContent.setText(content);
        }
    }
}
