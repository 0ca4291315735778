/*
 * Runs a splash ad: it wires the skip label, asks AdUrlUtils for the type 1 ad and starts a
 * countdown on the label. Each of these ends by calling the caller's listener with null to leave
 * the splash. Nothing stops the countdown after a tap or a missing ad has fired the listener, so
 * it can run more than once and callers must cope with repeats.
 */
package com.syvivel.sniffingmaster.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvivel.sniffingmaster.core.http.entity.MusicAdUrl;
import com.syvivel.sniffingmaster.module.direction.DirectionActivity;

public class AdSplashUtils {


    public static void initTuiaSplashAd(final Activity activity, final ImageView ivAd, final TextView tvSkip, final View.OnClickListener onClickListener) {
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(null);
            }
        });

        AdUrlUtils adUrlUtils = new AdUrlUtils();
        adUrlUtils.getAdUrlEntity(activity, 1, new AdUrlUtils.OnAdUrlListener() {
            @Override
            public void onCallback(final MusicAdUrl entity) {
                // With no ad there is nothing to show, so the splash ends at once.
                if (entity == null) {
                    onClickListener.onClick(null);
                    return;
                }
                // The splash may be gone already (skipped or counted down); Glide refuses a
                // destroyed activity.
                if (activity.isDestroyed()) {
                    return;
                }
                Glide.with(activity).load(entity.getAdImg()).into(ivAd);
                ivAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The splash is ended first, and the ad page then opens.
                        onClickListener.onClick(null);
                        DirectionActivity.startThisActivity(activity, "福利", entity.getAdUrl());
                    }
                });
            }
        });
        setSkip(3, tvSkip, onClickListener);
    }

    /**
     * Counts down by reposting itself with time - 1 after each 1100 ms delay. Starting from 3, the
     * label reads 3s, 2s, 1s and 0s, and the listener fires about 3300 ms after the start.
     */
    public static void setSkip(final int time, final TextView tvSkip, final View.OnClickListener onClickListener) {
        tvSkip.setText("跳过(" + time + "s)");

        if (time <= 0) {
            onClickListener.onClick(null);
            return;
        }

        tvSkip.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSkip(time - 1, tvSkip, onClickListener);
            }
        }, 1100);
    }
}
