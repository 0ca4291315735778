/*
 * Keeps two lists in shared preferences as Gson JSON: a list of site entries that is read through
 * an Activity, and a short list of recent URL strings that is read through the global context.
 * getUrl is the only reader of the site list. It seeds a built-in list when nothing usable is
 * stored, then runs a one-time step that places a specific default entry at the front. addUrl and
 * setUrlList write back through the same key, so every change passes through getUrl's seeding
 * first. The history methods keep the newest URL at index 0, remove repeats, and limit the size.
 */
package com.syvivel.sniffingmaster.core.cache;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvivel.common.base.db.BaseSharedPreferences;
import com.syvivel.common.utils.StringUtils;
import com.syvivel.common.utils.SystemUtils;
import com.syvivel.common.utils.xy.XyObjectUtils;
import com.syvivel.sniffingmaster.core.entity.WebEntity;

import java.util.ArrayList;
import java.util.List;

public class UrlCache extends BaseSharedPreferences {

    /**
     * Holds the whole site list as one JSON array string.
     */
    private static final String KEY = "cache_url";
    /**
     * Flag that starts true and is set to false after the front-entry step in getUrl has run once.
     */
    private static final String KEY_ADD = "cache_url_add_1";
    private static final String KEY_HISTORY = "cache_url_history";

    public static List<WebEntity> getUrl(Activity activity) {
        String jsonString = getString(activity, KEY, "");
        // Gives null or an empty list when nothing parseable is stored, and the check below
        // handles both.
        List<WebEntity> entityList = new Gson().fromJson(jsonString, new TypeToken<List<WebEntity>>(){}.getType());

        // From here on entityList is non-empty, either parsed from storage or filled with the
        // eleven built-in entries below, so get(0) further down cannot go out of range.
        if(entityList == null || entityList.size() <= 0) {
            entityList = new ArrayList<>();

            WebEntity webEntity = new WebEntity();
            webEntity.setName("免费音乐网");
            webEntity.setIcoPath("http://www.2t58.com/favicon.ico");
            webEntity.setUrl("http://www.2t58.com/");
            entityList.add(webEntity);

            webEntity = new WebEntity();
            webEntity.setName("QQ音乐");
            webEntity.setIcoPath("http://y.qq.com/favicon.ico");
            webEntity.setUrl("https://y.qq.com/");
            entityList.add(webEntity);

            webEntity = new WebEntity();
            webEntity.setName("网易云音乐");
            webEntity.setIcoPath("http://s1.music.126.net/style/favicon.ico");
            webEntity.setUrl("https://music.163.com/");
            entityList.add(webEntity);

            webEntity = new WebEntity();
            webEntity.setName("千千音乐(百度)");
            webEntity.setIcoPath("http://music.taihe.com/favicon.ico");
            webEntity.setUrl("http://music.taihe.com");
            entityList.add(webEntity);

            webEntity = new WebEntity();
            webEntity.setName("虾米音乐");
            webEntity.setIcoPath("https://www.xiami.com/favicon.ico");
            webEntity.setUrl("https://www.xiami.com/");
            entityList.add(webEntity);

            webEntity = new WebEntity();
            webEntity.setName("酷狗音乐");
            webEntity.setIcoPath("http://www.kugou.com/favicon.ico");
            webEntity.setUrl("http://m.kugou.com/");
            entityList.add(webEntity);

            webEntity = new WebEntity();
            webEntity.setName("酷我音乐");
            webEntity.setIcoPath("http://m.kuwo.cn/favicon.ico");
            webEntity.setUrl("http://www.kuwo.cn/");
            entityList.add(webEntity);

            webEntity = new WebEntity();
            webEntity.setName("咪咕音乐");
            webEntity.setIcoPath("http://music.migu.cn/favicon.ico");
            webEntity.setUrl("http://music.migu.cn/");
            entityList.add(webEntity);

            webEntity = new WebEntity();
            webEntity.setName("豆瓣FM");
            webEntity.setIcoPath("https://douban.fm/favicon.ico");
            webEntity.setUrl("https://douban.fm/");
            entityList.add(webEntity);

            webEntity = new WebEntity();
            webEntity.setName("荔枝FM");
            webEntity.setIcoPath("http://www.lizhi.fm/favicon.ico");
            webEntity.setUrl("http://m.lizhi.fm/");
            entityList.add(webEntity);

            webEntity = new WebEntity();
            webEntity.setName("喜马拉雅FM");
            webEntity.setIcoPath("https://www.ximalaya.com/favicon.ico");
            webEntity.setUrl("https://www.ximalaya.com/");
            entityList.add(webEntity);

            // Saves the seeded list right away, so later reads parse it instead of rebuilding it.
            setUrlList(activity, entityList);
        }
        // Defaults to true, so on a fresh store the front-entry check runs once on the first
        // getUrl call.
        boolean addState = getBoolean(activity, KEY_ADD, true);

        if (addState) {
            String name = entityList.get(0).getName();
            // Inserts the default entry only when the first entry's name is empty or differs from
            // it. A stored list that already starts with it is left unchanged, and only the flag
            // is cleared.
            if (!XyObjectUtils.isNotEmpty(name) || !name.equals("免费音乐网")) {
                WebEntity webEntity = new WebEntity();
                webEntity.setName("免费音乐网");
                webEntity.setIcoPath("http://www.2t58.com/favicon.ico");
                webEntity.setUrl("http://www.2t58.com/");
                entityList.add(0,webEntity);
                setUrlList(activity, entityList);
            }
            // Cleared whether or not an insert happened, so a user who later removes or reorders
            // that entry keeps the change.
            setBoolean(activity, KEY_ADD, false);
        }
        return entityList;
    }

    public static void setUrlList(Activity activity, List<WebEntity> entityList) {
        String listStr = new Gson().toJson(entityList);
        setString(activity, KEY, listStr);
    }

    /**
     * Appends after a full getUrl pass, so seeding and the one-time step apply first. It does not
     * check for duplicates, and the same entry can be added twice.
     */
    public static void addUrl(Activity activity, WebEntity webEntity) {
        List<WebEntity> entityList = getUrl(activity);
        entityList.add(webEntity);
        setUrlList(activity, entityList);
    }

    /**
     * 添加历史
     */
    public static void addHistory(String url) {
        // Empty URLs are ignored, and nothing is written.
        if(StringUtils.isEmpty(url)) {
            return;
        }
        List<String> historyList = getHistory();
        // Walks backwards so that remove(i) does not shift entries that are still to be checked,
        // which removes every earlier copy of this URL.
        for (int i = historyList.size() - 1; i >= 0; i--) {
            if (historyList.get(i).equals(url)) {
                historyList.remove(i);
            }
        }
        // With only addHistory writing, the list ends with at most three entries. For example,
        // [a,b,c] plus d drops c, giving [a,b], and then becomes [d,a,b].
        if (historyList.size() > 2) {
            historyList.remove(2);
        }
        historyList.add(0, url);
        setHistory(historyList);
    }

    /**
     * 清空历史
     */
    public static void removeAllHistory() {
        setHistory(new ArrayList<String>());
    }

    /**
     * 获取历史
     */
    public static List<String> getHistory() {
        // Defaults to null, so when nothing is stored the parse is replaced by a new empty list
        // instead of returning null.
        String jsonString = getString(SystemUtils.context, KEY_HISTORY, null);
        List<String> entityList = new Gson().fromJson(jsonString, new TypeToken<List<String>>(){}.getType());
        if(XyObjectUtils.isEmpty(entityList)) {
            entityList = new ArrayList<String>();
        }
        return entityList;
    }

    public static void setHistory(List<String> history) {
        String listStr = new Gson().toJson(history);
        setString(SystemUtils.context, KEY_HISTORY, listStr);
    }

}
