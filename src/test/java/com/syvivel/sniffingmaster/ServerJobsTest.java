/*
 * Robolectric tests for the screens that fetch from a server, answered by a MockWebServer through
 * the dispatcher below. A request is answered by a per-test override first; otherwise by a file
 * for paths under files/, or by the first data.txt record whose path and query or form parameter
 * match. That record is wrapped in a code/error/data JSON envelope, and anything else gets a code
 * 1 no-record reply. Tests put entries in overrides before touching a screen and clear them to let
 * the normal replies through. They then poll with waitFor for results that arrive after the reply.
 */
package com.syvivel.sniffingmaster;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivel.sniffingmaster.common.util.PathUtil;
import com.syvivel.sniffingmaster.module.direction.DirectionActivity;
import com.syvivel.sniffingmaster.module.explain.ExplainListActivity;
import com.syvivel.sniffingmaster.module.index.IndexActivity;
import com.syvivel.sniffingmaster.module.scan.ScanMusicActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that talk to the server (GAPS section 4), served by a MockWebServer that answers with
 * the records of stubs/server/data.txt and the files of stubs/server/files:
 * J8 recommended sites, J10 version check and APK install, J11 福利 page, J26 instructions.
 */
public class ServerJobsTest extends AppTestCase {

    /**
     * MIME type and FileProvider authority that assertInstalls requires on each installer intent.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static final String PROVIDER = "com.syvivel.sniffingmaster.fileprovider";

    /** Replies that replace the record of a path (without leading slash), e.g. to make it fail. */
    private final Map<String, MockResponse> overrides = new ConcurrentHashMap<>();

    /**
     * The server calls dispatch on its own thread while tests write overrides from the test
     * thread, which is why overrides is a ConcurrentHashMap.
     */
    @Override
    protected Dispatcher dispatcher() {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return reply(request);
            }
        };
    }

    /** J8: the recommended sites of E3 become buttons that open the scanner on their URL. */
    @Test
    public void recommendedSitesBecomeButtonsThatOpenTheScanner() {
        IndexActivity home = home();
        ViewGroup items = home.findViewById(R.id.lly_web_url_item);
        // The recommended-site block becomes visible only after the reply is handled, so the
        // buttons are read after that.
        waitFor("recommended sites", () -> home.findViewById(R.id.lly_web_url).getVisibility() == View.VISIBLE);

        assertEquals(Arrays.asList("示例音视频", "示例音频", "福利页"), texts(items));
        // The second button opens the scanner with its record's URL under files/ on the mock
        // server as the url extra.
        assertTrue(items.getChildAt(1).performClick());
        Intent scan = nextStarted();
        assertEquals(ScanMusicActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(base + "files/sample.mp3", scan.getStringExtra("url"));
    }

    /** J10: 1 s after home starts the newer version is offered; 更新 downloads it and installs the copy. */
    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws IOException {
        IndexActivity home = home();
        // Advancing the main looper by one second runs the delayed version check. The dialog
        // appears only once the reply arrives, hence the poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("update dialog", () -> latestPopupOrNull() != null && texts(latestPopupOrNull().getContentView()).contains("发现新版，是否更新？"));

        PopupWindow dialog = latestPopup();
        // tv_right is the update button. It brings up a separate progress popup that stays open
        // while the APK downloads.
        assertTrue(dialog.getContentView().findViewById(R.id.tv_right).performClick());
        PopupWindow progress = latestPopup();
        assertTrue(progress != dialog && progress.isShowing());
        Intent install = awaitStarted("installer");

        // By the time the installer starts, the progress popup shows only 100.0% and has closed.
        assertEquals(Arrays.asList("100.0%"), texts(progress.getContentView()));
        assertFalse(progress.isShowing());
        Uri apk = assertInstalls(install);
        // The copy handed to the installer is in the PathUtil music editor cache, named by the
        // URI's last path segment, and must match the stub APK byte for byte.
        File copy = new File(new PathUtil().getMusicCacheEditorPath(), apk.getLastPathSegment());
        assertTrue(copy.getName().endsWith(".apk"));
        assertArrayEquals(file("update.apk"), Files.readAllBytes(copy.toPath()));
    }

    /**
     * J11: no ad gives the toast; an ad opens the 福利 page inside the app, links stay in it, and an
     * "apk" download is fetched and installed.
     */
    @Test
    public void welfarePageOpensTheAdInsideTheAppAndInstallsApkLinks() throws IOException {
        // A code 1 reply for the ad URL means no ad, so only a toast is shown and no activity
        // starts.
        overrides.put("app/other/getAdUrl", json("{\"code\":1,\"error\":\"暂无广告\",\"data\":null}"));
        IndexActivity home = home();
        click(home, R.id.rly_ad);
        waitFor("toast", () -> "暂无福利内容".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Clearing the override lets the data.txt record answer, so the same tap now starts
        // DirectionActivity.
        overrides.clear();
        click(home, R.id.rly_ad);
        DirectionActivity page = start(awaitStarted("福利 page"), DirectionActivity.class);
        assertTrue(texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("福利", "浏览器打开")));
        WebView web = page.findViewById(R.id.wv_direction);
        assertEquals(base + "files/fuli.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // A link inside the page is claimed by the client (true) and loaded into the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "files/media.html"));
        assertEquals(base + "files/media.html", shadowOf(web).getLastLoadedUrl());

        // An APK download is saved to the app's external music directory and handed to the
        // installer. The saved file must match the stub byte for byte.
        shadowOf(web).getDownloadListener().onDownloadStart(base + "files/update.apk", "", "", APK_TYPE, 210);
        Uri apk = assertInstalls(awaitStarted("installer"));
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), apk.getLastPathSegment());
        assertArrayEquals(file("update.apk"), Files.readAllBytes(saved.toPath()));
    }

    /** J26: a failed title request shows the retry hint; a tap loads the titles, a row opens its pages. */
    @Test
    public void instructionTitlesRetryAfterErrorAndOpenTheirPages() {
        // A 503 for the titles makes the instructions page, the third child of rly_page, show its
        // retry hint.
        overrides.put("app/explain/title", new MockResponse().setResponseCode(503).setBody("Service Unavailable"));
        IndexActivity home = home();
        click(home, R.id.rly_use);
        View page = ((ViewGroup) home.findViewById(R.id.rly_page)).getChildAt(2);
        TextView retry = page.findViewById(R.id.tv_toast);
        RecyclerView titles = page.findViewById(R.id.recyclerView);
        waitFor("error hint", () -> retry.getVisibility() == View.VISIBLE);

        overrides.clear();
        // With the override cleared, tapping the hint fetches again, and the hint is hidden once
        // the titles arrive.
        assertTrue(retry.performClick());
        waitFor("titles", () -> retry.getVisibility() == View.GONE);
        // RecyclerViews create rows only when laid out, so each list is measured and laid out
        // before its children are read.
        layout(titles);
        assertEquals(Arrays.asList("如何嗅探网页中的音频", "下载的文件在哪里"), texts(titles));

        assertTrue(titles.getChildAt(0).performClick());
        ExplainListActivity explain = start(nextStarted(), ExplainListActivity.class);
        assertTrue(texts(explain.getWindow().getDecorView()).contains("如何嗅探网页中的音频"));
        RecyclerView rows = explain.findViewById(R.id.recyclerView);
        layout(rows);
        assertEquals(Arrays.asList("在首页地址栏输入网址，点击前往，打开网页。", "播放网页中的音频，识别出的音频显示在音频列表中。",
                "点击下载，输入文件名即可保存。"), texts(rows));
        // The image block is expected to be visible on the first step and gone on the second.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.lly_img).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.lly_img).getVisibility());
    }

    // ---- helpers ----

    private Intent awaitStarted(String what) {
        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes the
        // intent from the queue, so a second call would not return it.
        Intent[] started = new Intent[1];
        waitFor(what, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Checks the installer intent and returns the APK's content URI. */
    private static Uri assertInstalls(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        assertEquals(PROVIDER, install.getData().getAuthority());
        // The installer must be allowed to read the content URI, so the read-grant bit has to be
        // set among the flags.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return install.getData();
    }

    /** The popup shown last, or null while there is none (for waiting until one appears). */
    private PopupWindow latestPopupOrNull() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private static void layout(View view) {
        // An exact 1080 by 1920 size gives the lists room to lay out the rows the tests read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE, whether GONE or INVISIBLE, hides its whole subtree from the
        // result.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons are TextViews too, so their labels are collected along with plain text.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static byte[] file(String name) throws IOException {
        // The path is relative to the working directory the tests run in.
        return Files.readAllBytes(Paths.get("stubs/server/files", name));
    }

    private static MockResponse json(String body) {
        // The content type declares UTF-8 for the non-ASCII text in the records.
        return new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8").setBody(body);
    }

    /** Files from stubs/server/files; API calls answered by the data.txt record whose parameter matches. */
    private MockResponse reply(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        // encodedPath starts with a slash, which is dropped so that paths match the override keys
        // and data.txt records. For example, /files/a.mp3 becomes files/a.mp3, and then a.mp3 for
        // the file lookup.
        String path = url.encodedPath().substring(1);
        MockResponse override = overrides.get(path);
        if (override != null) {
            return override;
        }
        try {
            if (path.startsWith("files/")) {
                return new MockResponse().setBody(new Buffer().write(file(path.substring(6))));
            }
            // A POST form body is parsed as a query string by putting it after base and ?, so one
            // queryParameter lookup serves GET and POST alike. clone() reads a copy and leaves the
            // recorded body unread.
            HttpUrl params = "POST".equals(request.getMethod())
                    ? HttpUrl.get(base + "?" + request.getBody().clone().readUtf8()) : url;
            // data.txt is read again on every request, so edits to it apply without restarting the
            // server.
            for (String line : Files.readAllLines(Paths.get("stubs/server/data.txt"))) {
                // The limit of 4 keeps spaces inside the data field: app/x id 7 {"a": 1} splits
                // into app/x, id, 7 and {"a": 1}.
                String[] rec = line.split("[ =\t]", 4); // path, parameter, value, data
                // Comment lines and lines with fewer than four fields are skipped, and the first
                // matching record wins.
                if (!line.startsWith("#") && rec.length == 4 && rec[0].equals(path)
                        && rec[2].equals(params.queryParameter(rec[1]))) {
                    // {base} in the data is replaced by the server's base URL so that records can
                    // link to served files.
                    return json("{\"code\":0,\"error\":\"\",\"data\":" + rec[3].replace("{base}", base) + "}");
                }
            }
        } catch (IOException e) {
            // dispatch cannot throw IOException, so read failures are rethrown unchecked.
            throw new UncheckedIOException(e);
        }
        return json("{\"code\":1,\"error\":\"no record\",\"data\":null}");
    }
}
