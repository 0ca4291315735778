/*
 * Robolectric tests for the filter and format settings screens and for the FilterCache and
 * FormatCache stores behind them. The screen tests add, edit and delete entries through popups,
 * then check both the grid and what the cache returns. The last test drives the caches directly
 * against the app's SharedPreferences to show when the defaults apply and which entries get
 * stored.
 */
package com.syvivel.sniffingmaster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivel.sniffingmaster.core.cache.FilterCache;
import com.syvivel.sniffingmaster.core.cache.FormatCache;
import com.syvivel.sniffingmaster.module.index.IndexActivity;
import com.syvivel.sniffingmaster.module.setting.FilterSettingActivity;
import com.syvivel.sniffingmaster.module.setting.FormatSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J15 filter settings, J16 format settings, and the FilterCache / FormatCache rules. */
public class SettingsTest extends HomeTestCase {

    /**
     * Default lists, in this order, that the caches return while nothing is stored.
     */
    private static final List<String> FILTERS = Arrays.asList("orpheus", "baidubox", "qqmusic://");
    private static final List<String> MUSIC = Arrays.asList("mp3", "m4a", "aac", "flac", "wav", "amr", "wma", "ogg");
    private static final List<String> VIDEO = Arrays.asList("mp4", "flv", "m3u8", "avi", "wmv", "mkv", "mov");

    @Test
    public void filterSettingsAddEditDeleteAndShowTheEmptyHint() {
        IndexActivity index = home();
        // The filter screen is opened from home's lly_feedback view and then started by hand from
        // the recorded intent.
        click(index, R.id.lly_feedback);
        FilterSettingActivity filter = start(nextStarted(), FilterSettingActivity.class);
        assertEquals("过滤设置", title(filter));
        RecyclerView grid = filter.findViewById(R.id.rlv_format);
        View hint = filter.findViewById(R.id.tv_show);
        assertEquals(FILTERS, names(grid));
        assertEquals(View.GONE, hint.getVisibility());

        // An empty entry is refused with a toast and leaves the grid unchanged; a valid one is
        // appended at the end.
        clickTitleItem(filter, R.id.right_lly);
        clickInPopup(R.id.btn_right);
        assertEquals("过滤的请求头不能为空", ShadowToast.getTextOfLatestToast());
        typeInPopup(R.id.et_content, "ads.example.test");
        clickInPopup(R.id.btn_right);
        assertEquals(list(FILTERS, "ads.example.test"), names(grid));

        // Tapping a cell edits it in place. The popup is prefilled with the old value, and the new
        // value keeps the old position and is stored as typed, so Tracker keeps its capital.
        cell(grid, 0).performClick();
        idle();
        assertEquals("orpheus", ((TextView) latestPopup().getContentView().findViewById(R.id.et_content)).getText().toString());
        typeInPopup(R.id.et_content, "Tracker");
        clickInPopup(R.id.btn_right);
        List<String> edited = Arrays.asList("Tracker", "baidubox", "qqmusic://", "ads.example.test");
        assertEquals(edited, names(grid));
        assertEquals(edited, FilterCache.getFilterList(filter));

        // Long-press and confirm on cell 0 once per entry, since each delete shifts the next entry
        // into position 0. The empty list then shows the hint and stores an empty list rather than
        // the defaults.
        for (int i = 0; i < edited.size(); i++) {
            cell(grid, 0).performLongClick();
            clickInPopup(R.id.tv_right);
        }
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(Collections.emptyList(), FilterCache.getFilterList(filter));
    }

    @Test
    public void formatSettingsAddLowerCasedToEitherListEditAndDelete() {
        IndexActivity index = home();
        click(index, R.id.rly_qun2);
        FormatSettingActivity format = start(nextStarted(), FormatSettingActivity.class);
        assertEquals("格式设置", title(format));
        RecyclerView audio = format.findViewById(R.id.rlv_format);
        RecyclerView video = format.findViewById(R.id.rlv_video_format);
        assertEquals(MUSIC, names(audio));
        assertEquals(VIDEO, names(video));

        // The title menu picks which list to add to. Added formats are stored lower-cased, so APE
        // becomes ape and TS becomes ts.
        clickTitleItem(format, R.id.right_lly);
        clickInPopup("添加音频格式");
        typeInPopup(R.id.et_content, "APE");
        clickInPopup(R.id.btn_right);
        clickTitleItem(format, R.id.right_lly);
        clickInPopup("添加视频格式");
        typeInPopup(R.id.et_content, "TS");
        clickInPopup(R.id.btn_right);
        assertEquals(list(MUSIC, "ape"), names(audio));
        assertEquals(list(VIDEO, "ts"), names(video));

        // Editing lower-cases too, so MP2 replaces mp3 at index 0 as mp2.
        cell(audio, 0).performClick();
        idle();
        assertEquals("mp3", ((TextView) latestPopup().getContentView().findViewById(R.id.et_content)).getText().toString());
        typeInPopup(R.id.et_content, "MP2");
        clickInPopup(R.id.btn_right);
        cell(video, 0).performLongClick();
        clickInPopup(R.id.tv_right);

        List<String> music = list(MUSIC, "ape");
        music.set(0, "mp2");
        assertEquals(music, names(audio));
        assertEquals(music, FormatCache.getMusicFormatList(format));
        // list(VIDEO, "ts") has 8 entries; subList(1, 8) drops mp4, the first video format, which
        // was deleted above.
        List<String> videos = list(VIDEO, "ts").subList(1, VIDEO.size() + 1);
        assertEquals(videos, names(video));
        assertEquals(videos, FormatCache.getVideoFormatList(format));
    }

    @Test
    public void filterAndFormatListsDefaultOnlyWhenNothingIsStoredAndAppendNonEmptyEntries() {
        // A bare Activity is enough as the Context the caches take.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        assertEquals(FILTERS, FilterCache.getFilterList(activity));
        assertEquals(MUSIC, FormatCache.getMusicFormatList(activity));
        assertEquals(VIDEO, FormatCache.getVideoFormatList(activity));

        // Empty and null entries are ignored without writing anything, so none of the three keys
        // exists yet.
        FilterCache.addFilter(activity, "");
        FormatCache.addMusicFormat(activity, null);
        FormatCache.addVideoFormat(activity, "");
        assertFalse(prefs.contains("CACHE_FILTER") || prefs.contains("CACHE_MUSIC_FORMAT")
                || prefs.contains("CACHE_VIDEO_FORMAT"));

        FilterCache.addFilter(activity, "x.test");
        FormatCache.addMusicFormat(activity, "ape");
        FormatCache.addVideoFormat(activity, "ts");
        // The first real add writes the defaults plus the new entry, stored as a JSON array.
        assertEquals("[\"orpheus\",\"baidubox\",\"qqmusic://\",\"x.test\"]", prefs.getString("CACHE_FILTER", null));
        assertEquals(list(MUSIC, "ape"), FormatCache.getMusicFormatList(activity));
        assertEquals(list(VIDEO, "ts"), FormatCache.getVideoFormatList(activity));

        // Once empty lists are stored, the getters return them empty instead of falling back to
        // the defaults.
        FilterCache.setFilterList(activity, new ArrayList<>());
        FormatCache.setMusicFormatList(activity, new ArrayList<>());
        FormatCache.setVideoFormatList(activity, new ArrayList<>());
        assertEquals(Collections.emptyList(), FilterCache.getFilterList(activity));
        assertEquals(Collections.emptyList(), FormatCache.getMusicFormatList(activity));
        assertEquals(Collections.emptyList(), FormatCache.getVideoFormatList(activity));
    }

    private static List<String> list(List<String> first, String last) {
        // Copying first is needed because Arrays.asList lists are fixed-size and reject add, and
        // it also leaves the shared constants unchanged.
        List<String> list = new ArrayList<>(first);
        list.add(last);
        return list;
    }
}
