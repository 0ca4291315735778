/*
 * Fills a banner ImageView with the type 2 ad from AdUrlUtils. Glide loads the image, and a tap
 * opens the ad URL in DirectionActivity under the title 福利. An analytics event is logged whenever
 * an ad is applied.
 */
package com.syvivel.sniffingmaster.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvivel.common.utils.DateUtil;
import com.syvivel.sniffingmaster.core.http.entity.MusicAdUrl;
import com.syvivel.sniffingmaster.module.direction.DirectionActivity;
import com.umeng.analytics.MobclickAgent;

public class AdBannerUtils {

    public static void initTuiaBannerAd(final Activity activity, final ImageView ivImg) {
        AdUrlUtils adUrlUtils = new AdUrlUtils();
        adUrlUtils.getAdUrlEntity(activity, 2, new AdUrlUtils.OnAdUrlListener() {
            @Override
            public void onCallback(final MusicAdUrl entity) {
                // With no ad, the ImageView keeps what it showed before and gets no click
                // listener.
                if (entity == null) {
                    return;
                }
                Glide.with(activity).load(entity.getAdImg()).into(ivImg);
                ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DirectionActivity.startThisActivity(activity, "福利", entity.getAdUrl());
                    }
                });
                // The event value is the current DateUtil.getTimeForInt() reading, turned into a
                // string.
                MobclickAgent.onEvent(activity, "ad_banner_tuia_index", "" + DateUtil.getTimeForInt());
            }
        });
    }

}
