/*
 * Plays a local video file in a popup using the Jzvd standard player, with Glide loading the file
 * itself as the thumbnail. play opens the window only for a non-empty path. Every dismiss through
 * this class, including the background tap, first releases all Jzvd players, so playback ends with
 * the window.
 */
package com.syvivel.sniffingmaster.module.popup;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.syvivel.common.base.popup.BasePopupWindow;
import com.syvivel.sniffingmaster.R;

import java.io.File;

public class VideoPlayPopupWindow extends BasePopupWindow {
    private TextView tvBg;
    private JzvdStd jzvdStd;

    public VideoPlayPopupWindow(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_windows_video_play;
    }

    @Override
    protected void initView() {
        tvBg = findView(R.id.tv_bg, this);
        jzvdStd = findView(R.id.videoplayer);
    }

    public void play(String name, String path) {
        if (TextUtils.isEmpty(path)) {
            // An empty path closes the window instead of showing an empty player.
            dismiss();
            return;
        }
        jzvdStd.setUp(path, name, Jzvd.SCREEN_NORMAL);
        Glide.with(getActivity())
                .load(Uri.fromFile(new File(path)))
                .into(jzvdStd.thumbImageView);
        show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bg:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        Jzvd.releaseAllVideos();
        super.dismiss();
    }
}
