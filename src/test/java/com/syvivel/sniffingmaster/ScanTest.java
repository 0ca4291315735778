/*
 * Robolectric tests that drive ScanMusicActivity as a user would. Each one opens the scanner on a
 * page from the harness, calls the WebView's client callbacks directly, and queues resource
 * requests for the scanner's background worker. It then taps rows, menus and popups and checks the
 * started intents, clipboard, toasts, saved files and stored bookmarks. Popups and started
 * activities are read back through the shared application shadow, so each check depends on the
 * step before it having run. Worker results come from another thread, so they are polled for with
 * waitFor or waitForBadges rather than only by idling the looper.
 */
package com.syvivel.sniffingmaster;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvivel.common.base.popup.TextLoadingPopupWindow;
import com.syvivel.sniffingmaster.core.cache.ScanCache;
import com.syvivel.sniffingmaster.core.cache.UrlCache;
import com.syvivel.sniffingmaster.core.entity.WebEntity;
import com.syvivel.sniffingmaster.module.index.IndexActivity;
import com.syvivel.sniffingmaster.module.lib.helper.MusicPlayHelper;
import com.syvivel.sniffingmaster.module.lib.popup.MusicPlayPopupWindow;
import com.syvivel.sniffingmaster.module.popup.VideoPlayPopupWindow;
import com.syvivel.sniffingmaster.module.scan.ScanMusicActivity;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The scanner: J17 browsing, J18 sniffing, J19 result lists, J20 preview, J21 download, J22 bookmark/share. */
public class ScanTest extends ScanHarness {

    @Test
    public void browsesFromTheUrlExtraWithAddressBarAndBack() throws Exception {
        String page = url("/page.html"), page2 = url("/page2.html");
        ScanMusicActivity scan = openScanner(page);
        WebView wv = web(scan);
        // The scanner loads the page given as its url extra straight away, and the address bar
        // shows the same text.
        assertEquals(page, shadowOf(wv).getLastLoadedUrl());
        assertEquals(page, text(scan, R.id.tv_url));

        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        ProgressBar bar = scan.findViewById(R.id.progressBar1);
        // Progress is fed to the chrome client by hand: 40 shows the bar at 40, and 100 hides it
        // again.
        chrome.onProgressChanged(wv, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(wv, 100);
        assertEquals(View.GONE, bar.getVisibility());

        WebViewClient client = client(scan);
        boolean[] cancelled = {false};
        // A certificate error must end in cancel. The handler records the cancel and fails the
        // test if proceed is called instead.
        client.onReceivedSslError(wv, new SslErrorHandler() {
            @Override public void cancel() { cancelled[0] = true; }
            @Override public void proceed() { fail("proceeded despite a certificate error"); }
        }, null);
        assertTrue(cancelled[0]);
        // A URL containing the default filter entry orpheus is claimed by the client (true), so
        // the WebView does not load it. An ordinary page returns false and loads normally.
        assertTrue("default filter entry", client.shouldOverrideUrlLoading(wv, url("/orpheus/a")));
        assertFalse(client.shouldOverrideUrlLoading(wv, page2));

        // Another app's scheme: asked first, opened only on 打开.
        assertTrue(client.shouldOverrideUrlLoading(wv, "weixin://dl/chat"));
        // The confirm popup appears only after idling the looper, and nothing is started until 打开
        // is chosen. The started intent is a plain ACTION_VIEW on the original scheme URL.
        idle();
        assertEquals("是否尝试打开第三方APP?", text(latestPopup().getContentView(), R.id.tv_content));
        assertNull(shadowOf(app).getNextStartedActivity());
        clickInPopup("打开");
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("weixin://dl/chat", open.getDataString());

        // Address bar: prefilled with the page, loads what is typed.
        click(scan, R.id.tv_url);
        // The address-bar popup opens prefilled with the current page, and confirming loads the
        // typed URL into the same WebView.
        View input = latestPopup().getContentView();
        EditText et = input.findViewById(R.id.et_input);
        assertEquals(page, et.getText().toString());
        et.setText(page2);
        input.findViewById(R.id.tv_confirm).performClick();
        assertEquals(page2, shadowOf(wv).getLastLoadedUrl());
        Thread.sleep(3600); // a finished page is recorded at most every 3.5 s of real time
        // Reporting 100 again after the wait is the step that moves the typed page into the
        // address bar.
        chrome.onProgressChanged(wv, 100);
        assertEquals(page2, text(scan, R.id.tv_url));

        // The first back goes to the previous page in WebView history rather than closing. Only
        // when no history is left does back finish the activity.
        scan.onBackPressed();
        assertEquals(page, shadowOf(wv).getLastLoadedUrl());
        assertFalse(scan.isFinishing());
        scan.onBackPressed();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void sniffsQueuedRequestsCountingPendingAndFound() throws Exception {
        ScanMusicActivity scan = openScanner(url("/page.html"));
        // Strong mode starts off; one click turns it on, and the new value is read back from
        // ScanCache.
        Switch strong = scan.findViewById(R.id.s_strong);
        assertFalse(strong.isChecked());
        strong.performClick();
        assertTrue(ScanCache.get());

        request(scan, "/slow/m/song.mp3");
        assertTrue(arrived.tryAcquire(10, TimeUnit.SECONDS)); // the worker is probing the first URL
        request(scan, "/slow/m/clip.mp4", "/slow/m/stream", "/style.css");
        gate.release();
        assertTrue(arrived.tryAcquire(10, TimeUnit.SECONDS)); // ... and has moved on to the second
        idle();
        // idle() lets queued main-thread work run before the pending label is read.
        assertEquals("待识别：3个", text(scan, R.id.tv_toast));

        // Releasing 100 permits lets every held request go at once. The asserts then expect two
        // music finds and one video find from the four requests, and the pending count back at 0.
        gate.release(100);
        waitForBadges(scan, "2", "1");
        waitFor("empty queue", () -> text(scan, R.id.tv_toast).equals("待识别：0个"));
    }

    @Test
    public void resultListsToggleShowRowsAndDeleteAndCopyAndOpen() {
        ScanMusicActivity scan = sniffed();
        RecyclerView music = scan.findViewById(R.id.rlv_music), video = scan.findViewById(R.id.rlv_video);
        View close = scan.findViewById(R.id.rly_close);

        // Opening the music panel also shows the close control. The music list has a header row at
        // position 0, so the first find is row 1.
        click(scan, R.id.rly_music);
        assertEquals(View.VISIBLE, music.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(2, music.getAdapter().getItemCount()); // header row + one find
        View row = row(music, 1);
        String song = url("/m/song.mp3");
        assertEquals("第  1  首", text(row, R.id.tv_title));
        assertEquals("文件地址:" + song, text(row, R.id.tv_url));
        // The info line joins format, duration and a size made by Formatter.formatFileSize from
        // the served byte count, with four spaces between fields.
        assertEquals("格式:mp3    长度:00:05    大小:" + Formatter.formatFileSize(app, mp3.length), text(row, R.id.tv_show));

        // The URL text opens an action menu. Copying puts the exact find URL on the clipboard and
        // shows a toast; opening in the browser starts ACTION_VIEW on that URL.
        row.findViewById(R.id.tv_url).performClick();
        idle();
        clickInPopup("复制链接");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(song, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("资源连接已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.tv_url).performClick();
        idle();
        clickInPopup("浏览器打开");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(song, browser.getDataString());

        // Deleting the only music find leaves just the header row and sets the music badge to an
        // empty string rather than 0.
        row.findViewById(R.id.rly_delete).performClick();
        idle();
        assertEquals(1, music.getAdapter().getItemCount());
        assertEquals("", badge(scan, R.id.tv_music_index));

        // Switching to video hides the music list. The video list has no header row, so its first
        // find is row 0 and its title names a video.
        click(scan, R.id.rly_video);
        assertEquals(View.GONE, music.getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        View videoRow = row(video, 0);
        assertEquals("第  1  个视频", text(videoRow, R.id.tv_title));
        assertEquals("格式:mp4    长度:00:05    大小:" + Formatter.formatFileSize(app, mp4.length), text(videoRow, R.id.tv_show));

        // Closing hides the open panel together with the close control itself.
        click(scan, R.id.rly_close);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void previewsAudioAndVideoFromTheRow() {
        ScanMusicActivity scan = sniffed();
        row(scan.findViewById(R.id.rlv_music), 1).findViewById(R.id.rly_play).performClick();
        idle();
        MusicPlayPopupWindow player = (MusicPlayPopupWindow) latestPopup();
        assertEquals(url("/m/song.mp3"), text(player.getContentView(), R.id.tv_path));
        assertEquals("00:05", text(player.getContentView(), R.id.tv_total_time));
        // Playback state is read from the static MusicPlayHelper: it is true while the player
        // popup is shown and false once the popup is dismissed.
        assertTrue(MusicPlayHelper.isPlay());
        player.dismiss();
        assertFalse(MusicPlayHelper.isPlay());

        // The video row opens its own player popup. Its JzvdStd holds the clip URL as the data
        // source and a title built from the row number.
        row(scan.findViewById(R.id.rlv_video), 0).findViewById(R.id.rly_play).performClick();
        idle();
        VideoPlayPopupWindow videoPlayer = (VideoPlayPopupWindow) latestPopup();
        JzvdStd jz = videoPlayer.getContentView().findViewById(R.id.videoplayer);
        assertEquals(url("/m/clip.mp4"), jz.jzDataSource.getCurrentUrl().toString());
        assertEquals("第1个视频", jz.titleTextView.getText().toString());
    }

    @Test
    public void downloadsNamedFileWithTagsThenShowsItInTheDownloadList() throws Exception {
        // The scanner is reached from home: the typed URL goes through the tv_url tap, and the
        // recorded intent is then started by hand.
        IndexActivity index = home();
        ((EditText) index.findViewById(R.id.et_url)).setText(url("/page.html"));
        click(index, R.id.tv_url);
        ScanMusicActivity scan = start(nextStarted(), ScanMusicActivity.class);
        request(scan, "/m/song.mp3");
        // Only a song is requested, so the music badge reads 1 and the video badge stays empty.
        waitForBadges(scan, "1", "");

        row(scan.findViewById(R.id.rlv_music), 1).findViewById(R.id.rly_down).performClick();
        idle();
        View ask = latestPopup().getContentView();
        // The download popup shows the find's suffix and takes a bare file name. The .mp3 is added
        // when saving, as the file path checked below shows.
        assertEquals("文件后缀：mp3", text(ask, R.id.tv_suffix));
        ((EditText) ask.findViewById(R.id.et_input)).setText("我的歌");
        ask.findViewById(R.id.tv_confirm).performClick();
        TextLoadingPopupWindow loading = (TextLoadingPopupWindow) latestPopup();
        // The loading popup starts at 00.0%. The test then polls until the popup closes, and
        // expects 100.0% at that point.
        assertEquals("00.0%", text(loading.getContentView(), R.id.tv_toast));
        waitFor("download", () -> !loading.isShowing());
        assertEquals("100.0%", text(loading.getContentView(), R.id.tv_toast));

        assertEquals("下载成功", popupTitle());
        File file = new File(Environment.getExternalStorageDirectory(), "嗅探大师/下载/我的歌.mp3");
        // The saved file may be larger than the served bytes because title and artist tags are
        // written into it, hence >= rather than equality.
        assertTrue(file.length() >= mp3.length);
        Tag tag = AudioFileIO.read(file).getTag();
        assertEquals("我的歌", tag.getFirst(FieldKey.TITLE));
        assertEquals("嗅探大师", tag.getFirst(FieldKey.ARTIST));

        clickInPopup("查看"); // IndexEvent.goDownPage (1003) reaches IndexActivity
        // Choosing 查看 finishes the scanner and switches home to the media tab, with the download
        // page selected at ViewPager index 1.
        assertTrue(scan.isFinishing());
        assertTrue(index.findViewById(R.id.rly_media).isSelected());
        assertTrue(index.findViewById(R.id.lly_down).isSelected());
        ViewPager pages = index.findViewById(R.id.viewPager);
        assertEquals(1, pages.getCurrentItem());
        waitFor("download list", () -> {
            // Each poll advances the main looper by 200 ms so that delayed work for the download
            // list can run before its rows are searched for the file name.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return findViewWithText(pages, "我的歌") != null;
        });
    }

    @Test
    public void bookmarksAndSharesTheLastPage() {
        String page = url("/page.html");
        ScanMusicActivity scan = openScanner(page);
        // Before any page has finished, the page being loaded is the one offered.
        click(scan, R.id.rly_more);
        clickInPopup("分享");
        // The shared text is read from the Intent stored in the chooser's EXTRA_INTENT.
        assertEquals(page, ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Finishing the load at 100 records the page, which the bookmark editor then offers
        // prefilled.
        shadowOf(web(scan)).getWebChromeClient().onProgressChanged(web(scan), 100);

        click(scan, R.id.rly_more);
        clickInPopup("收藏");
        View edit = latestPopup().getContentView();
        assertEquals(page, ((EditText) edit.findViewById(R.id.et_url)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_title)).setText("我的页");
        edit.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        boolean saved = false;
        // The bookmark counts only if one stored entry matches both the typed name and the page
        // URL; other stored entries are ignored.
        for (WebEntity web : UrlCache.getUrl(scan)) {
            saved |= "我的页".equals(web.getName()) && page.equals(web.getUrl());
        }
        assertTrue(saved);

        click(scan, R.id.rly_more);
        clickInPopup("分享");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(page, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Leaving the scanner ends its worker. */
    @Test
    public void workerEndsWithTheScanner() throws Exception {
        // Threads already running scanner code are recorded first, so only threads started by this
        // activity are checked.
        Set<Thread> others = workers();
        ActivityController<ScanMusicActivity> scan = Robolectric.buildActivity(ScanMusicActivity.class,
                new Intent(app, ScanMusicActivity.class).putExtra("url", url("/page.html"))).setup();
        // The wait ends once some thread in scanner code is not in the earlier set.
        waitFor("worker", () -> !others.containsAll(workers()));
        Set<Thread> mine = workers();
        mine.removeAll(others);
        // Driving the lifecycle through destroy must end the worker. Each new thread gets up to 5
        // s to finish before it counts as still alive.
        scan.pause().stop().destroy();
        for (Thread worker : mine) {
            worker.join(5000);
            assertFalse(worker.isAlive());
        }
    }

    /** Threads running the scanner's code. */
    private static Set<Thread> workers() {
        Set<Thread> threads = new HashSet<>();
        // A thread counts if any frame of its stack is in ScanMusicActivity or in a class whose
        // name starts with it, such as its inner classes. The set keeps each thread once, however
        // many of its frames match.
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(ScanMusicActivity.class.getName())) threads.add(thread);
            }
        });
        return threads;
    }

    /** A scanner that has found one song and one video. */
    private ScanMusicActivity sniffed() {
        // Waiting for both badges to read 1 ensures music row 1 and video row 0 exist before
        // callers use them.
        ScanMusicActivity scan = openScanner(url("/page.html"));
        request(scan, "/m/song.mp3", "/m/clip.mp4");
        waitForBadges(scan, "1", "1");
        return scan;
    }
}
