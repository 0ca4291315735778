/*
 * Robolectric tests that drive the home screen through clicks, key events, popups and the
 * clipboard, then check what the user sees and which Intent the screen fires. Most tests get the
 * screen through home(), act on views found by id, and read started activities with nextStarted or
 * nextScan. nextScan also asserts that the target is the scanner screen. Popups are reached
 * through the HomeTestCase helpers, which idle the main looper around each action so posted work
 * has run. The cache test calls UrlCache and SharedPreferences directly to pin down default
 * seeding, the one-shot flag and history order.
 */
package com.syvivel.sniffingmaster;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvivel.sniffingmaster.core.cache.UrlCache;
import com.syvivel.sniffingmaster.core.entity.WebEntity;
import com.syvivel.sniffingmaster.module.gongzhong.AboutMeActivity;
import com.syvivel.sniffingmaster.module.index.IndexActivity;
import com.syvivel.sniffingmaster.module.scan.ScanMusicActivity;
import com.syvivel.sniffingmaster.module.support.SupportMeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: J3 tabs and exit, J4 address bar, J5 history, J6/J7 bookmarks, J9, J12-J14, J27. */
public class HomeTest extends HomeTestCase {

    /**
     * The eleven bookmarks a fresh install seeds, in grid order. Several tests compare whole lists
     * against this, so adding, removing or reordering a default breaks them.
     */
    private static final List<String> DEFAULT_SITES = Arrays.asList("免费音乐网", "QQ音乐", "网易云音乐",
            "千千音乐(百度)", "虾米音乐", "酷狗音乐", "酷我音乐", "咪咕音乐", "豆瓣FM", "荔枝FM", "喜马拉雅FM");

    @Test
    public void tabsShowOnePageWithItsTitleAndDoubleBackExits() {
        IndexActivity index = home();
        ViewGroup pages = index.findViewById(R.id.rly_page);
        // Tab ids in the same order as the page children of rly_page, so index i pairs a tab with
        // its page.
        int[] tabs = {R.id.rly_home, R.id.rly_media, R.id.rly_use};
        assertPage(index, pages, tabs, 0, "嗅探大师");
        click(index, R.id.rly_media);
        assertPage(index, pages, tabs, 1, "媒体库");
        click(index, R.id.rly_use);
        assertPage(index, pages, tabs, 2, "使用说明");
        click(index, R.id.rly_home);
        assertPage(index, pages, tabs, 0, "嗅探大师");

        // The first back press only shows the press-again toast and keeps the activity open; the
        // second one finishes it.
        back(index);
        assertEquals("再按一下退出", ShadowToast.getTextOfLatestToast());
        assertFalse(index.isFinishing());
        back(index);
        assertTrue(index.isFinishing());
    }

    /**
     * Of the three pages, only the shown one is VISIBLE and the others are GONE, and only its tab
     * is selected. The title bar must then show the given title.
     */
    private static void assertPage(Activity index, ViewGroup pages, int[] tabs, int shown, String title) {
        for (int i = 0; i < 3; i++) {
            assertEquals("page " + i, i == shown ? View.VISIBLE : View.GONE, pages.getChildAt(i).getVisibility());
            assertEquals("tab " + i, i == shown, index.findViewById(tabs[i]).isSelected());
        }
        assertEquals(title, title(index));
    }

    private static void back(Activity activity) {
        // Both halves of a key press are sent, and idle then lets posted work such as the toast
        // run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void addressBarOpensUrlsAndSearchesText() {
        IndexActivity index = home();
        EditText et = index.findViewById(R.id.et_url);

        click(index, R.id.tv_url);
        // An empty bar only shows a warning, and no activity starts.
        assertEquals("请在左边输入框中输入您需要访问的网址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A full URL is passed to the scanner unchanged.
        et.setText("https://m.example.test/song?id=1");
        click(index, R.id.tv_url);
        assertEquals("https://m.example.test/song?id=1", nextScan().getStringExtra("url"));

        // When a link is surrounded by text, only the link is taken, with its path and underscore
        // kept.
        et.setText("听这首 http://share.example.test/s/abc_1 复制打开");
        click(index, R.id.tv_url);
        assertEquals("http://share.example.test/s/abc_1", nextScan().getStringExtra("url"));

        // Text with no URL becomes a search query. Each word is UTF-8 percent-encoded, the space
        // becomes %20 rather than +, and cl=3 is appended.
        et.setText("周杰伦 晴天");
        click(index, R.id.tv_url);
        assertEquals("https://www.baidu.com/s?wd=%E5%91%A8%E6%9D%B0%E4%BC%A6%20%E6%99%B4%E5%A4%A9&cl=3",
                nextScan().getStringExtra("url"));

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "https://copied.example.test/"));
        // tv_pass pastes the clipboard text into the bar, and tv_url_close then empties it.
        click(index, R.id.tv_pass);
        assertEquals("https://copied.example.test/", et.getText().toString());
        click(index, R.id.tv_url_close);
        assertEquals("", et.getText().toString());
    }

    @Test
    public void historyKeepsThreeNewestFillsTheBarAndClears() {
        IndexActivity index = home();
        EditText et = index.findViewById(R.id.et_url);
        View clear = index.findViewById(R.id.tv_delete_history);
        assertEquals(View.GONE, clear.getVisibility());
        // Four entries go into a history that keeps three. The oldest, "a one", drops out and the
        // list shows newest first, so position 0 is "d four" and position 2 is "b two".
        for (String text : new String[]{"a one", "b two", "c three", "d four"}) {
            et.setText(text);
            click(index, R.id.tv_url);
        }
        RecyclerView history = index.findViewById(R.id.rlv_url_history);
        assertEquals(3, history.getAdapter().getItemCount());
        TextView newest = cell(history, 0).findViewById(R.id.tv_keyword);
        assertEquals("d four", newest.getText().toString());
        assertEquals("b two", ((TextView) cell(history, 2).findViewById(R.id.tv_keyword)).getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());

        // The bar is cleared first, so only the click can be what fills it.
        et.setText("");
        newest.performClick();
        assertEquals("d four", et.getText().toString());

        // Clearing needs a confirmation in a popup. Afterwards the adapter, the clear button and
        // the stored history must all agree.
        click(index, R.id.tv_delete_history);
        clickInPopup(R.id.tv_right);
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(View.GONE, clear.getVisibility());
        assertTrue(UrlCache.getHistory().isEmpty());
    }

    @Test
    public void bookmarkGridShowsTheSitesAndOpensOne() {
        IndexActivity index = home();
        RecyclerView grid = index.findViewById(R.id.rlv_url);
        assertEquals(DEFAULT_SITES, names(grid));
        // Position 2 is the third default site; clicking it must start the scanner with that
        // site's URL.
        assertTrue(cell(grid, 2).performClick());
        assertEquals("https://music.163.com/", nextScan().getStringExtra("url"));
    }

    @Test
    public void bookmarksAreAddedEditedDeletedSharedAndKept() {
        IndexActivity index = home();
        RecyclerView grid = index.findViewById(R.id.rlv_url);

        // A new bookmark goes after the eleven defaults, at index 11, both in the grid and in the
        // stored list.
        click(index, R.id.rly_add_url);
        typeInPopup(R.id.et_title, "我的站");
        typeInPopup(R.id.et_url, "https://mine.example.test/");
        clickInPopup(R.id.tv_confirm);
        assertEquals("我的站", names(grid).get(11));
        assertEquals("我的站", UrlCache.getUrl(index).get(11).getName());

        // The edit popup opens prefilled with the bookmark's current title and URL.
        menu(grid, 11, "编辑");
        View editor = latestPopup().getContentView();
        assertEquals("我的站", ((TextView) editor.findViewById(R.id.et_title)).getText().toString());
        assertEquals("https://mine.example.test/", ((TextView) editor.findViewById(R.id.et_url)).getText().toString());
        typeInPopup(R.id.et_title, "改名站");
        clickInPopup(R.id.tv_confirm);
        assertEquals("改名站", names(grid).get(11));

        // Deleting position 0 moves every later site up one place. The grid drops to 11, the
        // second default becomes first, and the added site moves from 11 to 10, which is why the
        // share below uses position 10.
        menu(grid, 0, "删除");
        clickInPopup(R.id.tv_right);
        List<String> names = names(grid);
        assertEquals(11, names.size());
        assertEquals("QQ音乐", names.get(0));

        menu(grid, 10, "分享");
        // Share wraps an ACTION_SEND, carrying the URL as text, inside a chooser intent.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://mine.example.test/", share.getStringExtra(Intent.EXTRA_TEXT));

        // Position 0 now holds what was the second default, so opening it starts the scanner with
        // that site's URL.
        menu(grid, 0, "打开网页");
        assertEquals("https://y.qq.com/", nextScan().getStringExtra("url"));

        // Re-reading the cache checks that every change above was persisted, not just shown on
        // screen.
        List<WebEntity> kept = UrlCache.getUrl(index);
        assertEquals(11, kept.size());
        assertEquals("QQ音乐", kept.get(0).getName());
        assertEquals("改名站", kept.get(10).getName());
        assertEquals("https://mine.example.test/", kept.get(10).getUrl());
    }

    /**
     * Long-clicks a cell, checks that the popup menu offers all four actions, then clicks the one
     * whose text is item.
     */
    private static void menu(RecyclerView grid, int position, String item) {
        assertTrue(cell(grid, position).performLongClick());
        idle();
        PopupWindow menu = latestPopup();
        for (String word : new String[]{"打开网页", "编辑", "删除", "分享"}) {
            assertTrue(word, findViewWithText(menu.getContentView(), word) != null);
        }
        clickInPopup(item);
    }

    @Test
    public void ringtoneShortcutOpensTheRingSiteInTheScanner() {
        IndexActivity index = home();
        click(index, R.id.rly_ring);
        Intent intent = nextScan();
        // The shortcut's fixed address. The same string must reach the intent, the scanner's
        // WebView and its address view.
        String ring = "https://iring.diyring.cc/friend/995eb6247bab4087";
        assertEquals(ring, intent.getStringExtra("url"));

        // start builds the scanner from the same intent the home screen fired, so the extra is
        // read the way the app reads it.
        ScanMusicActivity scan = start(intent, ScanMusicActivity.class);
        WebView wv = scan.findViewById(R.id.wv);
        assertEquals(ring, shadowOf(wv).getLastLoadedUrl());
        assertEquals(ring, ((TextView) scan.findViewById(R.id.tv_url)).getText().toString());
        TextView status = scan.findViewById(R.id.tv_toast);
        // waitFor polls until the status text matches exactly; contentEquals compares the
        // CharSequence without converting it.
        waitFor("scanning", () -> "待识别：0个".contentEquals(status.getText()));
    }

    @Test
    public void shareChatGroupAndSisterAppsFireTheirIntents() {
        IndexActivity index = home();
        click(index, R.id.rly_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the ending of the share text is checked, so the leading wording can change without
        // breaking this.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("即可下载：https://app-download.example/share"));

        click(index, R.id.rly_qun1);
        // The group button must fire an intent whose data is exactly this encoded URI.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp"
                + "%26p%3Dandroid%26k%3DBdgNIoZNbfwrT1yz9_v61_TsfaBS9JiB", nextStarted().getDataString());

        // buttons and packages are parallel arrays: the i-th button must open the store details
        // page for the i-th package with ACTION_VIEW.
        int[] buttons = {R.id.rly_yinyue, R.id.rly_luping, R.id.rly_mp3, R.id.rly_geshi, R.id.rly_qianying,
                R.id.rly_tomorrow};
        String[] packages = {"www.syvivel.com.musiceditor", "com.quyingkeji.record", "com.example.mp3editor",
                "com.syvivel.masterofformat", "com.qianying360.music", "com.syvivel.tomorrowplan"};
        for (int i = 0; i < buttons.length; i++) {
            click(index, buttons[i]);
            Intent store = nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + packages[i], store.getDataString());
        }
    }

    @Test
    public void bookmarkCacheSeedsDefaultsOnceAndHistoryKeepsThreeNewest() {
        // UrlCache needs only a context here, so no home screen is started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // The first read seeds the defaults, writes them to cache_url and sets cache_url_add_1 to
        // false. The flag is read with a default of true, so a missing key would fail.
        assertEquals(DEFAULT_SITES, names(UrlCache.getUrl(activity)));
        assertEquals(DEFAULT_SITES, names(stored(prefs)));
        assertFalse(prefs.getBoolean("cache_url_add_1", true));

        // An empty stored list is treated like no list, and the defaults come back.
        prefs.edit().putString("cache_url", "[]").commit();
        assertEquals(DEFAULT_SITES, names(UrlCache.getUrl(activity)));

        // With the flag removed, the stored list gets the first default prepended once and saved:
        // [X] becomes [first default, X]. Once the flag is set again, the same stored list is
        // returned as it is.
        String other = "[{\"name\":\"X\",\"url\":\"https://x.test/\"}]";
        prefs.edit().putString("cache_url", other).remove("cache_url_add_1").commit();
        assertEquals(Arrays.asList("免费音乐网", "X"), names(UrlCache.getUrl(activity)));
        assertEquals(Arrays.asList("免费音乐网", "X"), names(stored(prefs)));
        prefs.edit().putString("cache_url", other).commit();
        assertEquals(Arrays.asList("X"), names(UrlCache.getUrl(activity)));

        // Trace: a gives [a]; b gives [b, a]; a again moves to the front, [a, b]; the empty string
        // and null are skipped; c gives [c, a, b]; d gives [d, c, a, b], cut to three as [d, c,
        // a].
        for (String url : new String[]{"a", "b", "a", "", null, "c", "d"}) {
            UrlCache.addHistory(url);
        }
        assertEquals(Arrays.asList("d", "c", "a"), UrlCache.getHistory());
        // History is stored as a JSON array, newest first. Clearing writes an empty array instead
        // of removing the key.
        assertEquals("[\"d\",\"c\",\"a\"]", prefs.getString("cache_url_history", null));
        UrlCache.removeAllHistory();
        assertEquals("[]", prefs.getString("cache_url_history", null));
        assertTrue(UrlCache.getHistory().isEmpty());
    }

    private static List<WebEntity> stored(SharedPreferences prefs) {
        // The anonymous TypeToken subclass keeps the generic List<WebEntity> type for Gson, which
        // a plain class literal would lose.
        return new Gson().fromJson(prefs.getString("cache_url", null), new TypeToken<List<WebEntity>>() { }.getType());
    }

    private static List<String> names(List<WebEntity> sites) {
        List<String> names = new ArrayList<>();
        for (WebEntity site : sites) {
            names.add(site.getName());
        }
        return names;
    }

    @Test
    public void aboutAndSupportShowTheirTitleAndGoBack() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // startThisActivity only fires an intent from the given activity; start then builds the
        // target screen from that intent.
        AboutMeActivity.startThisActivity(from);
        AboutMeActivity about = start(nextStarted(), AboutMeActivity.class);
        assertEquals("官方公众号", title(about));
        // The first child of the left title slot is the back item, and clicking it must finish the
        // screen.
        clickTitleItem(about, R.id.left_lly);
        assertTrue(about.isFinishing());

        SupportMeActivity.startThisActivity(from);
        SupportMeActivity support = start(nextStarted(), SupportMeActivity.class);
        assertEquals("支付宝扫码向我付款", title(support));
        clickTitleItem(support, R.id.left_lly);
        assertTrue(support.isFinishing());
    }
}
