/*
 * Robolectric tests that send real requests through XyHttpUtils to the local mock server and check
 * what reaches the listeners. Each test enqueues scripted responses and fires a request through a
 * recording listener: Reply for typed replies, or an OnXyFileListener for downloads. It then
 * blocks in waitFor until a callback sets a done flag or a field. The ad test also seeds and
 * rewinds the timestamp AdUrlCache keeps in shared preferences, then checks both the URL returned
 * and how many requests the server saw.
 */
package com.syvivel.sniffingmaster;

import android.app.Activity;

import com.syvivel.common.base.db.BaseSharedPreferences;
import com.syvivel.sniffingmaster.common.util.AdUrlUtils;
import com.syvivel.sniffingmaster.core.cache.AdUrlCache;
import com.syvivel.sniffingmaster.core.http.entity.MusicAdUrl;
import com.syvivel.xyhttp.core.XyHttpUtils;
import com.syvivel.xyhttp.entity.HttpParams;
import com.syvivel.xyhttp.impl.OnXyFileListener;
import com.syvivel.xyhttp.impl.OnXyTListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Rules the server jobs rest on: the {code, error, data} reply envelope (OnXyTListener), the ad
 * cache window (AdUrlCache/AdUrlUtils) and the download progress of BaseHttpUtils.
 */
public class HttpRulesTest extends AppTestCase {

    /**
     * A success envelope (code 0) whose data is a MusicAdUrl with id 2 and the new ad URL; several
     * tests serve it.
     */
    private static final String AD = "{\"code\":0,\"error\":\"\",\"data\":{\"id\":2,\"appName\":\"嗅探大师\","
            + "\"adType\":\"2\",\"adUrl\":\"http://127.0.0.1/new.html\",\"adImg\":\"\"}}";

    /**
     * No custom dispatcher; every test here scripts the server with enqueue instead.
     */
    @Override
    protected Dispatcher dispatcher() {
        return null;
    }

    @Before
    public void initHttp() {
        // Runs before each test, so every request below goes through an initialised client.
        XyHttpUtils.init(app); // as MainActivity.reqAd does
    }

    /** Not JSON, a non-zero code, success (whatever the HTTP status), and an onSuccess that throws. */
    @Test
    public void replyEnvelopeGivesErrorTextOrTypedData() {
        // An HTML body with status 502 cannot be parsed, so it yields the fixed format-error text.
        server.enqueue(new MockResponse().setResponseCode(502).setBody("<html>Bad Gateway</html>"));
        assertEquals("json格式错误", get(new Reply<>(MusicAdUrl.class)).error);

        // A non-zero code passes the envelope's error text through, with no data.
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"error\":\"参数错误\",\"data\":null}"));
        Reply<MusicAdUrl> refused = get(new Reply<>(MusicAdUrl.class));
        assertEquals("参数错误", refused.error);
        assertNull(refused.data);

        // Status 500 with a valid code-0 envelope still counts as success: the envelope decides,
        // not the HTTP status.
        server.enqueue(new MockResponse().setResponseCode(500).setBody(AD));
        Reply<MusicAdUrl> ok = get(new Reply<>(MusicAdUrl.class));
        assertNull(ok.error);
        assertEquals("http://127.0.0.1/new.html", ok.data.getAdUrl());
        assertEquals(Integer.valueOf(2), ok.data.getId());

        // An exception thrown inside onSuccess must come back through onError as the same object,
        // with a message starting with the parse-error prefix.
        RuntimeException boom = new IllegalStateException("boom");
        server.enqueue(new MockResponse().setBody(AD));
        Reply<MusicAdUrl> throwing = get(new Reply<MusicAdUrl>(MusicAdUrl.class) {
            @Override
            protected void onSuccess(MusicAdUrl data) {
                throw boom;
            }
        });
        assertSame(boom, throwing.exception);
        assertTrue(throwing.error, throwing.error.startsWith("XyHttps-json解析出错:"));
    }

    /** A cached ad younger than the window is used without a request; an older one is fetched (E4) again. */
    @Test
    public void cachedAdIsUsedWithinItsWindowAndFetchedAgainAfterIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdUrlCache cache = new AdUrlCache();
        cache.setAdUrlEntity(activity, new MusicAdUrl(1, "嗅探大师", "2", "http://127.0.0.1/old.html", ""), 2);
        // The window in seconds is 8 × 60 × 60 × 45 = 1,296,000, which is fifteen days; timestamps
        // are seconds since the epoch, held in an int.
        int window = 8 * 60 * 60 * 45;
        int now = (int) (System.currentTimeMillis() / 1000);

        // 60 seconds inside the window, the cached old URL is returned and the server sees no
        // request.
        BaseSharedPreferences.setInt(activity, "CACHE_AD_URL_TIME_2", now - window + 60);
        assertEquals("http://127.0.0.1/old.html", adUrl(activity));
        assertEquals(0, server.getRequestCount());

        // 60 seconds past the window, a fresh POST must run and return the new URL.
        BaseSharedPreferences.setInt(activity, "CACHE_AD_URL_TIME_2", now - window - 60);
        server.enqueue(new MockResponse().setBody(AD));
        assertEquals("http://127.0.0.1/new.html", adUrl(activity));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /app/other/getAdUrl HTTP/1.1", request.getRequestLine());
        // The form body is parsed by appending it as a query to a placeholder URL, so HttpUrl
        // decodes the percent-encoding.
        HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
        assertEquals("嗅探大师", form.queryParameter("appName"));
        assertEquals("2", form.queryParameter("adType"));
        assertEquals("android", request.getHeader("X_OS_TYPE"));
        // X_TIME carries seconds since the epoch and must be within a minute of now.
        assertTrue(Math.abs(Integer.parseInt(request.getHeader("X_TIME")) - now) < 60);

        // The fetch stamps the cache time, so the next call is served from the cache and the
        // request count stays at 1.
        assertTrue(cache.getLastTime(activity, 2) >= now);
        assertEquals("http://127.0.0.1/new.html", adUrl(activity));
        assertEquals(1, server.getRequestCount());
    }

    /** The percentage a download listener computes (current / total) rises from near 0 to 100, never above. */
    @Test
    public void downloadProgressRisesToHundredPercent() {
        // 200 KiB, which is 204,800 zero bytes, enough for several progress callbacks.
        byte[] body = new byte[200 * 1024];
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        List<Double> percents = new ArrayList<>();
        File[] saved = new File[1];
        String[] error = new String[1];
        XyHttpUtils.download(server.url("/files/big.bin").toString()).noCache().execute(new OnXyFileListener() {
            @Override
            protected void onProgress(long currentSize, long totalSize, long speed) {
                // Starting with 100d makes the division floating-point; with longs, 100 * current
                // / total would truncate.
                percents.add(100d * currentSize / totalSize);
            }

            @Override
            protected void onSuccess(File file) {
                saved[0] = file;
            }

            @Override
            protected void onError(String msg, Exception exception) {
                error[0] = msg;
            }
        });
        waitFor("download", () -> saved[0] != null || error[0] != null);

        assertNull(error[0]);
        assertEquals(body.length, saved[0].length());
        // At least five callbacks, with the first below 10%, each one at or above the one before
        // and at most 100, and the last exactly 100.
        assertTrue(percents.toString(), percents.size() >= 5 && percents.get(0) < 10);
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.toString(), percents.get(i) >= percents.get(i - 1) && percents.get(i) <= 100);
        }
        assertEquals(100d, percents.get(percents.size() - 1), 0);
    }

    /**
     * The saved file takes the suffix of the file name in the URL's path only; an error status and
     * a body cut off mid-way are errors, not files.
     */
    @Test
    public void downloadNamesTheFileByItsPathAndReportsErrorsAsErrors() throws Exception {
        server.enqueue(new MockResponse().setBody("apk"));
        // The dot in the query value 1.2 must not decide the suffix; the name takes .apk from
        // update.apk.
        String[] got = download("/files/update.apk?v=1.2");
        assertTrue(got[0], got[0].endsWith(".apk"));
        assertEquals("apk", new String(Files.readAllBytes(Paths.get(got[0]))));

        server.enqueue(new MockResponse().setBody("song"));
        // A path with no file suffix gives a saved name with no dot.
        got = download("/download");
        assertNull(got[1]);
        assertFalse(got[0], new File(got[0]).getName().contains("."));

        // A 404 response must end in onError, not in a saved file.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("Not Found"));
        got = download("/files/gone.apk");
        assertNull(got[0]);
        assertNotNull(got[1]);

        // The server drops the socket partway through a 512 KiB body, so the partial file must be
        // reported as an error.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[512 * 1024]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        got = download("/files/cut.mp3");
        assertNull(got[0]);
        assertNotNull(got[1]);
    }

    /** {saved path, error} of a download. */
    private String[] download(String path) {
        // got[0] holds the saved path and got[1] the error; done is set by whichever callback
        // runs.
        String[] got = new String[2];
        boolean[] done = new boolean[1];
        XyHttpUtils.download(server.url(path).toString()).noCache().execute(new OnXyFileListener() {
            @Override
            protected void onProgress(long currentSize, long totalSize, long speed) {
            }

            @Override
            protected void onSuccess(File file) {
                got[0] = file.getPath();
                done[0] = true;
            }

            @Override
            protected void onError(String msg, Exception exception) {
                got[1] = msg;
                done[0] = true;
            }
        });
        waitFor("download " + path, () -> done[0]);
        return got;
    }

    /** GET parameters are percent-encoded and follow the query the URL already has. */
    @Test
    public void getParametersAreEncodedAfterTheUrlsOwnQuery() throws Exception {
        server.enqueue(new MockResponse().setBody(AD));
        HttpParams params = new HttpParams();
        // The value contains a space, an ampersand and an equals sign, and all must be encoded for
        // it to read back intact beside adKey.
        params.put("appName", "音乐 & 视频=1");
        Reply<MusicAdUrl> reply = new Reply<>(MusicAdUrl.class);
        XyHttpUtils.get(server.url("/app/ad/image/list?adKey=x").toString()).params(params).execute(reply);
        waitFor("reply", () -> reply.done);
        HttpUrl sent = server.takeRequest().getRequestUrl();
        assertEquals("x", sent.queryParameter("adKey"));
        assertEquals("音乐 & 视频=1", sent.queryParameter("appName"));
    }

    /** Records what an OnXyTListener hands on. */
    private static class Reply<T> extends OnXyTListener<T> {
        /**
         * Set by the callbacks and read by the tests once waitFor sees done.
         */
        T data;
        String error;
        Exception exception;
        boolean done;

        /**
         * The type handed to OnXyTListener, which the envelope's data is decoded into;
         * MusicAdUrl.class is passed as a Type.
         */
        Reply(Type type) {
            super(type);
        }

        @Override
        protected void onSuccess(T t) {
            data = t;
            done = true;
        }

        @Override
        protected void onError(String msg, Exception e) {
            error = msg;
            exception = e;
            done = true;
        }
    }

    /**
     * Sends a GET and blocks until the listener reports; the reply is whatever the test enqueued
     * last.
     */
    private <T> Reply<T> get(Reply<T> reply) {
        XyHttpUtils.get(server.url("/app/version/newest").toString()).execute(reply);
        waitFor("reply", () -> reply.done);
        return reply;
    }

    /**
     * Turns the getAdUrlEntity callback into a return value by polling until it fires; a null
     * entity gives null.
     */
    private String adUrl(Activity activity) {
        MusicAdUrl[] got = new MusicAdUrl[1];
        boolean[] done = new boolean[1];
        // Ad type 2 matches the CACHE_AD_URL_TIME_2 key the test rewinds.
        new AdUrlUtils().getAdUrlEntity(activity, 2, entity -> {
            got[0] = entity;
            done[0] = true;
        });
        waitFor("ad", () -> done[0]);
        return got[0] == null ? null : got[0].getAdUrl();
    }
}
