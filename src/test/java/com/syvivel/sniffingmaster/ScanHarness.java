/*
 * A base class for the scanner tests. It sets up the loopback server's dispatcher and media
 * durations for MediaPlayer, and it drives the WebView's client by hand. The dispatcher answers
 * from the files map by request path, holds /slow/ requests on the two semaphores, gives /app/
 * paths a fixed JSON body and gives everything else 404. serveMedia runs before each test: it
 * loads the sample bytes, registers pages and media, and makes every data source last DURATION_MS
 * except the zero.mp3 and zero.mp4 URLs, which last 0. The other helpers read the scanner's
 * badges, popups and list rows.
 */
package com.syvivel.sniffingmaster;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivel.sniffingmaster.module.scan.ScanMusicActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanner's world: a loopback server for pages, media and the API, media durations for
 * MediaPlayer, and the page engine's part (calling the WebView's clients).
 */
abstract class ScanHarness extends AppTestCase {

    /**
     * The duration every media URL gets except the two "zero" ones, so audio passes a
     * duration-above-zero check.
     */
    static final int DURATION_MS = 5000;

    /**
     * Keyed by the full request path including any query; a test can add or replace entries before
     * the page requests them.
     */
    final Map<String, MockResponse> files = new HashMap<>();
    /** Requests under /slow/ report here, then wait for a permit from {@link #gate}. */
    final Semaphore arrived = new Semaphore(0), gate = new Semaphore(0);
    /**
     * The raw sample bytes are kept so that saved files can be compared by length.
     */
    byte[] mp3, mp4;

    @Override
    protected Dispatcher dispatcher() {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                if (path.startsWith("/slow/")) {
                    // The dispatcher runs on the server's thread, so blocking here holds only this
                    // request until the test releases the gate.
                    arrived.release();
                    gate.acquire();
                    // Removing "/slow" serves the same entry: "/slow/m/song.mp3" becomes
                    // "/m/song.mp3".
                    path = path.substring(5);
                }
                MockResponse file = files.get(path);
                // Registered files are checked first, so a test can give a specific /app/ path its
                // own reply.
                if (file != null) return file;
                if (path.startsWith("/app/")) return new MockResponse().setBody("{\"code\":1,\"error\":\"none\"}");
                return new MockResponse().setResponseCode(404);
            }
        };
    }

    @Before
    public void serveMedia() throws IOException {
        mp3 = Files.readAllBytes(Paths.get("stubs/server/files/sample.mp3"));
        mp4 = Files.readAllBytes(Paths.get("stubs/server/files/sample.mp4"));
        serve("/page.html", "text/html", "<html><body>page</body></html>".getBytes());
        serve("/page2.html", "text/html", "<html><body>page 2</body></html>".getBytes());
        serve("/m/song.mp3", "audio/mpeg", mp3);
        serve("/m/clip.mp4", "video/mp4", mp4);
        // Media without any extension in the URL.
        serve("/m/stream", "audio/ogg", mp3);
        serve("/m/movie", "video/mp4", mp4);
        // Matching is on the whole URL as a DataSource. zero.mp3 and zero.mp4 are not in files, so
        // the server answers them 404, but the player still reads their duration from here.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(
                ds.equals(DataSource.toDataSource(url("/m/zero.mp3"))) || ds.equals(DataSource.toDataSource(url("/m/zero.mp4")))
                        ? 0 : DURATION_MS, 0));
    }

    @After
    public void openGate() {
        // A large number of permits lets any request still waiting in gate.acquire finish after
        // the test.
        gate.release(1000);
    }

    void serve(String path, String type, byte[] body) {
        files.put(path, new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(body)));
    }

    String url(String path) {
        return server.url(path).toString();
    }

    /** Opens the scanner the way the app does (ScanMusicActivity.startActivity: extra "url"). */
    ScanMusicActivity openScanner(String url) {
        // Goes through the shared start helper with the page URL as the "url" extra.
        return start(new Intent(app, ScanMusicActivity.class).putExtra("url", url), ScanMusicActivity.class);
    }

    static WebView web(ScanMusicActivity scan) {
        return scan.findViewById(R.id.wv);
    }

    static WebViewClient client(ScanMusicActivity scan) {
        // The client the activity installed on its WebView, recorded by the shadow.
        return shadowOf(web(scan)).getWebViewClient();
    }

    /** The page requests these URLs (the WebView's shouldInterceptRequest). */
    void request(ScanMusicActivity scan, String... paths) {
        for (String path : paths) {
            // Paths that start with "/" are resolved against the loopback server, and anything
            // else is passed through unchanged. The return value is ignored because the tests
            // check only what the scanner shows.
            client(scan).shouldInterceptRequest(web(scan), path.startsWith("/") ? url(path) : path);
        }
    }

    static void waitForBadges(ScanMusicActivity scan, String music, String video) {
        // Waits until both badges match; "" expects that badge to be hidden.
        waitFor("badges " + music + "/" + video, () -> badge(scan, R.id.tv_music_index).equals(music)
                && badge(scan, R.id.tv_video_index).equals(video));
    }

    /** A badge's number, or "" while it is hidden. */
    static String badge(ScanMusicActivity scan, int id) {
        TextView view = scan.findViewById(id);
        // A hidden badge reads "" whatever text it still holds.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    static String text(Activity activity, int id) {
        // Reads through the decor view so the shared view-based text helper can be used for an
        // activity.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The title of the latest popup, "" if it has none (the download's percent popup). */
    String popupTitle() {
        TextView title = latestPopup().getContentView().findViewById(R.id.tv_title);
        return title == null ? "" : title.getText().toString();
    }

    /** Each row's address and format ("<url> 格式:<format>"), from the first row after the headers. */
    static List<String> rows(RecyclerView list, int headers) {
        List<String> rows = new ArrayList<>();
        for (int i = headers; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // Drops the "文件地址:" label and keeps the first token of the format text, giving for
            // example "<url> 格式:mp3".
            rows.add(text(row, R.id.tv_url).replace("文件地址:", "") + " " + text(row, R.id.tv_show).split(" ")[0]);
        }
        return rows;
    }

    /** The row at an adapter position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView binds no holders until it is measured and laid out; only rows that fit in
        // the 1080×1920 area get holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
