/*
 * Plays a local audio file inside a popup with a seek bar, elapsed and total time labels and a
 * play/pause button, all driven through the static MusicPlayHelper. musicPlay loads and starts the
 * file, sizes the seek bar to the duration and subscribes to position reports, which move the seek
 * bar; each progress change rewrites the elapsed label. Dragging seeks the player, the button
 * toggles playback, and closing the popup stops the player through the dismiss listener.
 */
package com.syvivel.sniffingmaster.module.lib.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvivel.common.base.popup.BasePopupWindow;
import com.syvivel.common.utils.DateUtil;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.common.impl.OnPlayPositionListener;
import com.syvivel.sniffingmaster.module.lib.helper.MusicPlayHelper;

/**
 * 音乐播放
 */
public class MusicPlayPopupWindow extends BasePopupWindow {
    private TextView tvPlayTime, tvTotalTime, tvPath;
    private SeekBar sbMusic;
    private ImageView ivPlay;

    public MusicPlayPopupWindow(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_music_play;
    }

    @Override
    protected void initView() {
        tvPlayTime = findView(R.id.tv_play_time);
        tvTotalTime = findView(R.id.tv_total_time);
        tvPath = findView(R.id.tv_path);
        sbMusic = findView(R.id.sb_music);
        ivPlay = findView(R.id.iv_play, this);
        // lly_content has no case in onClick, so clicks delivered for it do nothing.
        findView(R.id.lly_content, this);
        findView(R.id.rly_bg, this);

        sbMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for the helper's 100 ms position reports, so the label
                // follows either source.
                tvPlayTime.setText(DateUtil.int2mmss(sbMusic.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MusicPlayHelper.seekTo(sbMusic.getProgress());
                if (MusicPlayHelper.isPlay()) {
                    // Restarting also posts the helper's position update loop again, so the seek
                    // bar keeps moving from the new position.
                    MusicPlayHelper.start();
                } else {
                    MusicPlayHelper.pause();
                }
                updateIvPlay();
            }
        });
        onCreatePopupWindow();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rly_bg:
                dismiss();
                break;
            case R.id.iv_play:
                if (MusicPlayHelper.isPlay()) {
                    MusicPlayHelper.pause();
                } else {
                    MusicPlayHelper.start();
                }
                updateIvPlay();
                break;
        }
    }

    private void onCreatePopupWindow() {
        /**
         * 添加窗口关闭的事件监听
         */
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Stops playback whenever the window closes, whether from the background tap or
                // any other dismiss.
                MusicPlayHelper.stop();
            }

        });
    }

    private void updateIvPlay() {
        if (MusicPlayHelper.isPlay()) {
            ivPlay.setImageResource(R.drawable.ic_test_pause);
        } else {
            ivPlay.setImageResource(R.drawable.ic_test_play);
        }
    }

    public void musicPlay(String path) {
        // Must come before getDuraTion and the listener setup, because it replaces the player and
        // sets the listener to null.
        MusicPlayHelper.initMusic(path);
        MusicPlayHelper.start();
        tvPath.setText(path);
        // The seek bar's max and the reported positions are both player milliseconds, so
        // setProgress(position) maps directly; for example, a 180000 duration makes 90000 the
        // midpoint.
        sbMusic.setMax(MusicPlayHelper.getDuraTion());
        tvTotalTime.setText(DateUtil.int2mmss(MusicPlayHelper.getDuraTion()));
        MusicPlayHelper.setPlayPositionListener(new OnPlayPositionListener() {
            @Override
            public void onPosition(int position) {
                sbMusic.setProgress(position);
            }
        });
        show();
    }
}
