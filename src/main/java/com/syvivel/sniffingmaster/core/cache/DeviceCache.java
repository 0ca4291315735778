/*
 * Gives each install a stable device ID: a random UUID created on the first call, saved in shared
 * preferences, and returned unchanged after that.
 */
package com.syvivel.sniffingmaster.core.cache;

import android.app.Activity;
import android.text.TextUtils;

import com.syvivel.common.base.db.BaseSharedPreferences;

import java.util.UUID;

/**
 * <pre>
 *     desc   : 缓存设备ID
 * </pre>
 */
public class DeviceCache extends BaseSharedPreferences {

    private static final String CACHE_DEVICE_ID = "CACHE_DEVICE_ID";

    public static String getDeviceId(Activity activity) {
        String id = getString(activity, CACHE_DEVICE_ID, null);
        // An empty stored value counts as missing and is replaced with a new UUID.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = UUID.randomUUID().toString();
        setString(activity, CACHE_DEVICE_ID, id);
        return id;
    }
}
