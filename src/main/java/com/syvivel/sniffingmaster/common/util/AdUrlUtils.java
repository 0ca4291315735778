/*
 * Supplies the ad entry for a type, preferring AdUrlCache and asking AdUrlHttp only when the
 * cached copy is missing or stale. A fetched entry is stored with a timestamp, and then the lookup
 * runs again; failures reach the listener as null.
 */
package com.syvivel.sniffingmaster.common.util;

import android.app.Activity;

import com.syvivel.xyhttp.utils.ALog;
import com.syvivel.common.utils.DateUtil;
import com.syvivel.sniffingmaster.core.cache.AdUrlCache;
import com.syvivel.sniffingmaster.core.http.AdUrlHttp;
import com.syvivel.sniffingmaster.core.http.entity.MusicAdUrl;
import com.syvivel.xyhttp.impl.OnXyTListener;

public class AdUrlUtils {

    /**
     * 获取广告网页地址
     */
    public void getAdUrlEntity(final Activity activity, final int type, final OnAdUrlListener onAdUrlListener) {
        final AdUrlCache adUrlCache = new AdUrlCache();
        int lastTime = adUrlCache.getLastTime(activity, type);
        final MusicAdUrl adUrlEntity = adUrlCache.getAdUrlEntity(activity, type);

        // A stored time of 0 counts as never fetched. Otherwise the cache is fresh while now minus
        // the stored time, both from DateUtil.getTimeForInt(), stays under 8 * 60 * 60 * 45 =
        // 1,296,000, and the cached entry is non-null.
        if (lastTime != 0 && DateUtil.getTimeForInt() - lastTime < 8 * 60 * 60 * 45 && adUrlEntity != null) {
            ALog.e("最近36小时内更新过");
            if (onAdUrlListener != null) {
                onAdUrlListener.onCallback(adUrlEntity);
            }
            return;
        }

        new AdUrlHttp().getAdUrl("嗅探大师", type + "", new OnXyTListener<MusicAdUrl>(MusicAdUrl.class) {
            @Override
            protected void onSuccess(MusicAdUrl entity) {
                if (entity == null) {
                    // A null body is treated as an error, so the listener gets null instead of no
                    // call.
                    onError("-1", null);
                    return;
                }
                adUrlCache.setLastTime(activity, type);
                adUrlCache.setAdUrlEntity(activity, entity, type);
                // Re-entering the method sends the answer through the cache checks again, instead
                // of passing entity on directly.
                getAdUrlEntity(activity, type, onAdUrlListener);
            }

            @Override
            protected void onError(String code, Exception e) {
                if (onAdUrlListener != null) {
                    onAdUrlListener.onCallback(null);
                }
            }
        });
    }

    public interface OnAdUrlListener {
        public void onCallback(MusicAdUrl entity);
    }

}
