/*
 * Scanner rule tests built on ScanHarness. They check how requested URLs are sorted into the music
 * and video lists, how the strong switch types unsuffixed media by Content-Type for listing and
 * saving, how stored filters and other schemes are handled in shouldOverrideUrlLoading, and what
 * happens when a download fails and the next one is tried.
 */
package com.syvivel.sniffingmaster;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivel.sniffingmaster.core.cache.FilterCache;
import com.syvivel.sniffingmaster.core.cache.FormatCache;
import com.syvivel.sniffingmaster.module.scan.ScanMusicActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules under the scanner: URL typing (J18), filters and other schemes (J17), download errors (J21). */
public class ScanRulesTest extends ScanHarness {

    @Test
    public void urlsAreTypedBySuffixAndPatternAndOnlyProbedWithTheStrongSwitch() {
        ScanMusicActivity scan = openScanner(url("/page.html"));
        // Added before the requests, so the scanner already knows opus when it types B.OPUS.
        FormatCache.addMusicFormat(scan, "opus"); // a format the user added (J16)
        request(scan,
                "/m/song.mp3", "/m/song.mp3",   // the same URL is listed once
                "/m/B.OPUS",                      // any case; the format is lower-cased
                "/m/get?mediaid=7",               // pattern: audio, mp3
                "/m/player.js?src=a.mp3",         // page resources are dropped first
                "/m/zero.mp3",                    // audio needs a duration > 0
                "/m/stream",                      // no suffix, switch off: not probed by type
                "/m/get?mime_type=video_mp4", "/m/get?video_id=9", // patterns: video, mp4
                "/m/clip.mp4", "/m/zero.mp4");   // video may have a duration of 0
        // 3 music rows (song, B.OPUS, mediaid) and 4 video rows, from the cases noted above.
        waitForBadges(scan, "3", "4");

        // The music list is read from position 1 because position 0 holds a header; the video list
        // has no header.
        assertEquals(asList(url("/m/song.mp3") + " 格式:mp3", url("/m/B.OPUS") + " 格式:opus",
                url("/m/get?mediaid=7") + " 格式:mp3"), rows(scan.findViewById(R.id.rlv_music), 1));
        assertEquals(asList(url("/m/get?mime_type=video_mp4") + " 格式:mp4", url("/m/get?video_id=9") + " 格式:mp4",
                url("/m/clip.mp4") + " 格式:mp4", url("/m/zero.mp4") + " 格式:mp4"),
                rows(scan.findViewById(R.id.rlv_video), 0));
    }

    /** Fixed fault: strong-scan finds lacked a format and were saved as .mp3. */
    @Test
    public void strongSwitchTypesUnsuffixedMediaByContentTypeForListingAndSaving() {
        ScanMusicActivity scan = openScanner(url("/page.html"));
        // The switch is turned on before the requests, so unsuffixed URLs are probed.
        scan.findViewById(R.id.s_strong).performClick();
        // Port 1 on loopback refuses the connection and page2.html is HTML, so neither is listed;
        // only /m/stream (audio/ogg) and /m/movie (video/mp4) are listed.
        request(scan, "http://127.0.0.1:1/m/dead", "/page2.html", "/m/stream", "/m/movie");
        waitForBadges(scan, "1", "1");
        RecyclerView music = scan.findViewById(R.id.rlv_music), video = scan.findViewById(R.id.rlv_video);
        assertEquals(asList(url("/m/stream") + " 格式:ogg"), rows(music, 1));
        assertEquals(asList(url("/m/movie") + " 格式:mp4"), rows(video, 0));

        row(music, 1).findViewById(R.id.rly_down).performClick();
        idle();
        // The format taken from Content-Type is carried into the save dialog's suffix.
        assertEquals("文件后缀：ogg", text(latestPopup().getContentView(), R.id.tv_suffix));
        latestPopup().dismiss();
        row(video, 0).findViewById(R.id.rly_down).performClick();
        idle();
        View ask = latestPopup().getContentView();
        assertEquals("文件后缀：mp4", text(ask, R.id.tv_suffix));
        ((EditText) ask.findViewById(R.id.et_input)).setText("片");
        ask.findViewById(R.id.tv_confirm).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "嗅探大师/下载/片.mp4");
        // The file is saved with the content-typed suffix, and the wait ends once its length
        // equals the sample's.
        waitFor("saved video", () -> saved.length() == mp4.length);
    }

    @Test
    public void storedFilterEntriesBlockNavigationAndOtherSchemesNeedAnApp() {
        ScanMusicActivity scan = openScanner(url("/page.html"));
        FilterCache.addFilter(scan, "tracker"); // as the filter settings screen saves it (J15)
        WebView wv = web(scan);
        WebViewClient client = client(scan);
        // A URL that contains the stored filter entry is blocked (true).
        assertTrue(client.shouldOverrideUrlLoading(wv, url("/tracker/p.html")));
        assertTrue("defaults kept", client.shouldOverrideUrlLoading(wv, url("/baidubox/p.html")));
        // A URL with no filter match loads normally (false).
        assertFalse(client.shouldOverrideUrlLoading(wv, url("/page2.html")));

        // With activity checking on, starting an intent that no activity resolves fails, so 打开
        // ends in the not-installed toast.
        shadowOf(app).checkActivities(true); // no app handles the scheme
        // The foreign scheme is always taken over, and a popup asks whether to open it.
        assertTrue(client.shouldOverrideUrlLoading(wv, "qqmusic://play?id=1"));
        idle();
        clickInPopup("打开");
        assertEquals("未安装相关应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadOffersTheBrowserAndAllowsTheNextDownload() {
        // The server drops the connection after reading the request, so this download fails.
        files.put("/m/broken.mp3", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        ScanMusicActivity scan = openScanner(url("/page.html"));
        request(scan, "/m/broken.mp3", "/m/song.mp3");
        // "" expects the video badge to stay hidden.
        waitForBadges(scan, "2", "");
        RecyclerView music = scan.findViewById(R.id.rlv_music);

        // Position 1 is the broken mp3, because position 0 is the header.
        download(music, 1, "坏");
        waitFor("error", () -> "下载出错".equals(popupTitle()));
        clickInPopup("浏览器打开");
        Intent browser = nextStarted();
        // The browser intent carries the URL that failed.
        assertEquals(url("/m/broken.mp3"), browser.getDataString());

        // The next row downloads and is saved after the failure.
        download(music, 2, "好");
        waitFor("success", () -> "下载成功".equals(popupTitle()));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "嗅探大师/下载/好.mp3").isFile());
    }

    private void download(RecyclerView list, int position, String name) {
        row(list, position).findViewById(R.id.rly_down).performClick();
        // Lets the save dialog show before its fields are read.
        idle();
        View ask = latestPopup().getContentView();
        ((EditText) ask.findViewById(R.id.et_input)).setText(name);
        ask.findViewById(R.id.tv_confirm).performClick();
    }
}
