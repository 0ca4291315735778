/*
 * Keeps a list of filter strings as Gson JSON in shared preferences and falls back to three
 * built-in entries when nothing is stored. addFilter reads the current list, appends to it and
 * writes the whole list back, so the defaults become stored on the first add.
 */
package com.syvivel.sniffingmaster.core.cache;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvivel.common.base.db.BaseSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 过滤地址处理类
 * </pre>
 */
public class FilterCache extends BaseSharedPreferences {

    private static final String KEY = "CACHE_FILTER";

    /**
     * 过滤地址列表，若含有该列表中地址则不处理
     * @param activity
     * @param filterList
     */
    public static void setFilterList(Activity activity, List<String> filterList) {
        String json = new Gson().toJson(filterList);
        setString(activity, KEY, json);
    }

    /**
     * 过滤地址列表，若含有该列表中地址则不处理
     * @param activity
     * @return
     */
    public static List<String> getFilterList(Activity activity) {
        String json = getString(activity, KEY, "");
        List<String> list = new Gson().fromJson(json,
                new TypeToken<List<String>>(){}.getType());
        // Null only when nothing is stored; a stored empty list parses to an empty list, so the
        // defaults do not return after it is saved.
        if (list == null) {
            list = new ArrayList<>();
            list.add("orpheus");
            list.add("baidubox");
            list.add("qqmusic://");
        }
        return list;
    }

    /**
     * 添加过滤地址
     * @param activity
     * @param filter
     */
    public static void addFilter(Activity activity, String filter) {
        if (TextUtils.isEmpty(filter)) {
            return;
        }
        List<String> list = getFilterList(activity);
        // Duplicates are not checked, so adding the same filter twice stores it twice.
        list.add(filter);
        setFilterList(activity, list);
    }
}
