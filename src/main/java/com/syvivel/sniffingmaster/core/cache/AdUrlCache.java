/*
 * Stores an ad URL entity as Gson JSON, together with an int update time, in shared preferences.
 * Each key gets the caller's int appended, so data 3 uses CACHE_AD_URL_3 and CACHE_AD_URL_TIME_3,
 * and separate slots do not overwrite each other. Unlike the other caches here, these are instance
 * methods.
 */
package com.syvivel.sniffingmaster.core.cache;

import android.app.Activity;

import com.google.gson.Gson;
import com.syvivel.common.base.db.BaseSharedPreferences;
import com.syvivel.common.utils.DateUtil;
import com.syvivel.sniffingmaster.core.http.entity.MusicAdUrl;

/**
 * <pre>
 *     desc   : 广告地址
 * </pre>
 */
public class AdUrlCache extends BaseSharedPreferences {

    private static final String CACHE_AD_URL = "CACHE_AD_URL_";
    private static final String CACHE_AD_URL_TIME = "CACHE_AD_URL_TIME_";

    /**
     * 上一次广告数据更新时间
     * @return
     */
    public int getLastTime(Activity activity , int data) {
        // Returns 0 until setLastTime has been called for the same slot.
        return getInt(activity, CACHE_AD_URL_TIME + data, 0);
    }

    /**
     * 设置上一次广告数据更新时间
     * @param activity
     */
    public void setLastTime(Activity activity, int data) {
        // Stamps the slot with the current value from DateUtil.getTimeForInt rather than a time
        // the caller passes in.
        setInt(activity, CACHE_AD_URL_TIME + data, DateUtil.getTimeForInt());
    }

    /**
     * 设置地址
     * @param activity
     * @param musicAdUrl
     */
    public void setAdUrlEntity(Activity activity, MusicAdUrl musicAdUrl, int data) {
        setString(activity, CACHE_AD_URL + data, new Gson().toJson(musicAdUrl));
    }

    /**
     * 获取地址
     * @return
     */
    public MusicAdUrl getAdUrlEntity(Activity activity, int data) {
        String json = getString(activity, CACHE_AD_URL + data, "");
        // When nothing has been stored, the empty default parses to null, so callers must handle a
        // null entity.
        return new Gson().fromJson(json, MusicAdUrl.class);
    }

}
