/*
 * Builds and runs one HTTP call over OkHttp through a fluent chain: a static factory fixes the
 * method and URL, setters store headers, parameters, timeout and cache policy on the instance, and
 * execute queues the work with XyObservable as an XyCallBack. Inside the task's run, a Request and
 * a new OkHttpClient are built and the call is enqueued; OkHttp's callbacks report through
 * setFinish, setError and setProgress. The finish, error and progress overrides forward results to
 * the listener when it is not null. Text requests deliver the whole response body as a string,
 * while downloads stream the body to a file and deliver its path.
 */
package com.syvivel.xyhttp.base;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvivel.xyhttp.core.XyHttpUtils;
import com.syvivel.xyhttp.entity.HttpHead;
import com.syvivel.xyhttp.entity.HttpHeaders;
import com.syvivel.xyhttp.entity.HttpParam;
import com.syvivel.xyhttp.entity.HttpParams;
import com.syvivel.xyhttp.impl.OnXyFileListener;
import com.syvivel.xyhttp.impl.OnXyListener;
import com.syvivel.xyhttp.observable.XyCallBack;
import com.syvivel.xyhttp.observable.XyObservable;
import com.syvivel.xyhttp.utils.ALog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * <p>Demo: <p>
 * XyHttpUtils.get(MyAPI.login) <br/>
 * .params(params) <br/>
 * .headers(headers) <br/>
 * .connTimeOut(10000L) <br/>
 * .useCache(5) <br/>
 * .execute(this) <br/>
 * <p><p/>
 * <p>规约:<p>
 * 对象转Json:使用 Gson<p/>
 */
public class BaseHttpUtils {

    public static boolean isLog = false;
    private static final String TAG = "XyHttpUtils";

    private HttpHeaders httpHeaders;
    private String url;
    private HttpParams httpParams;
    private String httpParamJson;

    private OnXyListener onXyListener;

    private String savePath;
    /**
     * Only post() sets this to false; get() and download() both keep GET.
     */
    private boolean isGet = true;
    /**
     * Applies only to connecting, so OkHttp keeps its own read and write timeouts.
     */
    private long timeOut = 3 * 1000L;
    /**
     * Null means no Cache-Control is set on the request; noCache and useCache each replace the
     * builder, so the last one called wins.
     */
    private CacheControl.Builder cacheBuilder; //默认无缓存

    /**
     * Same as get(); what makes the call a download is the execute overload that takes an
     * OnXyFileListener.
     */
    public static BaseHttpUtils download(String url) {
        BaseHttpUtils httpUtils = new BaseHttpUtils();
        httpUtils.isGet = true;
        httpUtils.url = url;
        return httpUtils;
    }


    public static BaseHttpUtils get(String url) {
        BaseHttpUtils httpUtils = new BaseHttpUtils();
        httpUtils.isGet = true;
        httpUtils.url = url;
        return httpUtils;
    }

    public static BaseHttpUtils post(String url) {
        BaseHttpUtils httpUtils = new BaseHttpUtils();
        httpUtils.isGet = false;
        httpUtils.url = url;
        return httpUtils;
    }

    public BaseHttpUtils headers(HttpHeaders httpHeaders) {
        this.httpHeaders = httpHeaders;
        return this;
    }

    public BaseHttpUtils params(HttpParams httpParams) {
        this.httpParams = httpParams;
        return this;
    }

    /**
     * The raw JSON is sent only by a POST through execute(OnXyListener); a GET logs it but does
     * not send it, and downloads ignore it.
     */
    public BaseHttpUtils params(String json) {
        this.httpParamJson = json;
        return this;
    }


    /**
     * A download is saved at this path instead of a new name in the app's Music folder.
     */
    public BaseHttpUtils savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public BaseHttpUtils connTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public BaseHttpUtils noCache() {
        cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        return this;
    }

    /**
     * For example, useCache(5) adds max-age=5 to the request's Cache-Control header.
     */
    public BaseHttpUtils useCache(int second) {
        cacheBuilder = new CacheControl.Builder();
        cacheBuilder.maxAge(second, TimeUnit.SECONDS);
        return this;
    }

    /**
     * The listener is stored before the task is queued, because finish and error read it from the
     * field later.
     */
    public BaseHttpUtils execute(OnXyListener onXyListener) {
        this.onXyListener = onXyListener;
        request();
        return this;
    }

    /**
     * Unlike the text call, the file listener is captured by the task rather than stored on the
     * instance.
     */
    public BaseHttpUtils execute(OnXyFileListener onXyFileListener) {
        downFile(onXyFileListener);
        return this;
    }


    private void request() {
        XyObservable.addTask(new XyCallBack() {
            @Override
            public void run() {
                // Older systems get a fixed JSON error string through setFinish, so the listener
                // receives it in setSuccess rather than in error.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    setFinish("{\"code\":-10086,\"error\":\"不支持的系统版本\"}");
                    return;
                }
                // An empty header set lets the header loop below run without a null check.
                if (httpHeaders == null) {
                    httpHeaders = new HttpHeaders();
                }
                ALog.e("url:" + url);
                if (httpParams != null) {
                    ALog.e(TAG, "params: " + new Gson().toJson(httpParams));
                }
                if (httpParamJson != null) {
                    ALog.e(TAG, "params: " + httpParamJson);
                }

                Request.Builder requestBuilder = new Request.Builder();
                for (HttpHead httpHead : httpHeaders.getHttpHeadList()) {
                    // Each value is cast to String, so a header value of another type fails here
                    // with ClassCastException.
                    requestBuilder.addHeader(httpHead.key, (String) httpHead.value);
                }
                if (cacheBuilder != null) {
                    requestBuilder.cacheControl(cacheBuilder.build());
                }
                if (isGet) {
                    if (httpParams != null) {
                        // "1=1" is a dummy first pair, then every real parameter. For example,
                        // params a=1 and b=2 give url?1=1&a=1&b=2, after any query the url already
                        // has. Keys and values are percent-encoded.
                        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder().addQueryParameter("1", "1");
                        for (HttpParam httpParam : httpParams.getHttpParamList()) {
                            urlBuilder.addQueryParameter(httpParam.key, httpParam.value);
                        }
                        // The url field itself is replaced with the expanded form, so later
                        // logging and requests on this instance see the query string.
                        url = urlBuilder.build().toString();
                    }
                    requestBuilder.url(url);
                    requestBuilder.method("GET", null);
                } else {
                    // If no form params and no JSON are set, no body is attached and the builder
                    // keeps its default GET method.
                    requestBuilder.url(url);
                    if (httpParams != null) {
                        FormBody.Builder requestBody = new FormBody.Builder();
                        for (HttpParam httpParam : httpParams.getHttpParamList()) {
                            requestBody.add(httpParam.key, httpParam.value);
                        }
                        requestBuilder.post(requestBody.build());
                    }
                    // When both form params and JSON are set, this second post() replaces the form
                    // body, so only the JSON is sent.
                    if (!TextUtils.isEmpty(httpParamJson)) {
                        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
                        requestBuilder.post(RequestBody.create(mediaType, httpParamJson));
                    }
                }
                Request request = requestBuilder.build();

                // Each call gets its own client, so no connection pool or cache is shared between
                // calls.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // The value is read as milliseconds: the field default of 3 * 1000 gives three seconds.
                builder.connectTimeout(timeOut, TimeUnit.MILLISECONDS);
                if (XyHttpUtils.isLog) {
                    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            ALog.e(TAG, "log: " + message);
                        }
                    }).setLevel(HttpLoggingInterceptor.Level.HEADERS);
                    builder.addInterceptor(interceptor);
                }
                OkHttpClient httpClient = builder.build();

                Call call = httpClient.newCall(request);
                // Runs asynchronously, and the callbacks below run on an OkHttp thread, not the
                // caller's.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        setError(e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The status code is not checked, so the body of an error response also
                        // reaches setFinish; a null body reports nothing at all.
                        ResponseBody body = response.body();
                        if (body != null) {
                            // string() reads the whole body into memory and closes it.
                            String json = body.string();
                            ALog.e(TAG, "json: " + json);
                            setFinish(json);
                        }
                    }
                });


            }

            @Override
            public void finish(String json) {
                if (onXyListener != null) {
                    onXyListener.setSuccess(json);
                }
            }

            @Override
            public void error(String msg) {
                if (onXyListener != null) {
                    onXyListener.error(msg, null);
                }
            }
        });
    }

    private void downFile(final OnXyFileListener onXyFileListener) {
        XyObservable.addTask(new XyCallBack() {
            @Override public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    setFinish("{\"code\":-10086,\"error\":\"不支持的系统版本\"}");
                    return;
                }
                if (httpHeaders == null) {
                    httpHeaders = new HttpHeaders();
                }
                // An empty set yields an empty form body, which is sent only when the download is
                // a POST.
                if (httpParams == null) {
                    httpParams = new HttpParams();
                }

                ALog.e("url:" + url);
                ALog.e(TAG, "params: " + new Gson().toJson(httpParams));
                FormBody.Builder requestBody = new FormBody.Builder();
                for (HttpParam httpParam : httpParams.getHttpParamList()) {
                    requestBody.add(httpParam.key, httpParam.value);
                }
                Request.Builder requestBuilder = new Request.Builder();
                for (HttpHead httpHead : httpHeaders.getHttpHeadList()) {
                    requestBuilder.addHeader(httpHead.key, (String) httpHead.value);
                }
                // This header is set on the outgoing request; it describes the request, not the
                // file being fetched.
                requestBuilder.addHeader("content-type", "application/octet-stream");
                requestBuilder.url(url);
                if (cacheBuilder != null) {
                    requestBuilder.cacheControl(cacheBuilder.build());
                }
                if (isGet) {
                    requestBuilder.method("GET", null);
                } else {
                    requestBuilder.post(requestBody.build());
                }
                Request request = requestBuilder.build();

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(timeOut, TimeUnit.MILLISECONDS);
                if (XyHttpUtils.isLog) {
                    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor
                            .Logger() {
                        @Override public void log(String message) {
                            ALog.e(TAG, "log: " + message);
                        }
                    }).setLevel(HttpLoggingInterceptor.Level.HEADERS);
                    builder.addInterceptor(interceptor);
                }
                // wraps the response body so that download progress is reported while reading
                builder.addNetworkInterceptor(new Interceptor() {
                    @Override public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                            .body(new ResponseBody() {
                                @Override public MediaType contentType() {
                                    return originalResponse.body().contentType();
                                }

                                @Override public long contentLength() {
                                    return originalResponse.body().contentLength();
                                }

                                @Override public BufferedSource source() {
                                    // The source is made once and reused, so totalBytesRead keeps
                                    // adding up across every read of the same body.
                                    if (bufferedSource == null) {
                                        bufferedSource = Okio.buffer(progressSource(originalResponse.body().source()));
                                    }
                                    return bufferedSource;
                                }

                                private BufferedSource bufferedSource;

                                private Source progressSource(Source source) {
                                    return new ForwardingSource(source) {
                                        long totalBytesRead = 0L;

                                        @Override public long read(Buffer sink, long byteCount) throws IOException {
                                            long bytesRead = super.read(sink, byteCount);
                                            // The end-of-stream read returns -1 and adds nothing,
                                            // so the total stays at the true byte count.
                                            totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                                            // This is called on every read, including the final
                                            // end-of-stream read. The second argument is -1 when
                                            // the server sends no length, and byteCount is the
                                            // requested size, not the amount read.
                                            setProgress(totalBytesRead, contentLength(), byteCount);
                                            return bytesRead;
                                        }
                                    };
                                }

                            })
                            .build();
                    }
                });
                OkHttpClient httpClient = builder.build();

                Call call = httpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override public void onFailure(Call call, IOException e) {
                        setError(e.toString());
                    }

                    @Override public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx response is closed and reported as an error such as "HTTP
                        // 404", and no file is created.
                        if (!response.isSuccessful()) {
                            response.close();
                            setError("HTTP " + response.code());
                            return;
                        }
                        //生成文件, with the suffix of the file name in the URL's path, if it has one
                        List<String> segments = call.request().url().encodedPathSegments();
                        String suffix = getSuffix(segments.get(segments.size() - 1));
                        // For example, .../song.MP3 gives a file named by a random UUID plus
                        // ".mp3" in the app's Music folder; a URL with no dot in its last segment
                        // gives a bare UUID.
                        String path = savePath != null ? savePath : XyHttpUtils.context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
                            .getPath() + File.separator + UUID.randomUUID()
                            .toString() + (suffix == null ? "" : "." + suffix);
                        // Both streams close when the block ends, even when a read or write fails.
                        try (InputStream is = response.body().byteStream();
                             FileOutputStream fos = new FileOutputStream(new File(path))) {
                            byte[] buf = new byte[2048];
                            int len = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                        } catch (IOException e) {
                            // A failure while copying returns here, so setFinish is never called,
                            // and any bytes already written stay in the file.
                            setError(e.toString());
                            return;
                        }
                        setFinish(path);
                    }
                });
            }

            // The speed argument carries the byteCount the interceptor passed in, which is the
            // requested read size.
            @Override public void progress(long currentSize, long totalSize, long speed) {
                if (onXyFileListener != null) {
                    onXyFileListener.progress(currentSize, totalSize, speed);
                }
            }

            @Override public void finish(String filePath) {
                if (onXyFileListener != null) {
                    onXyFileListener.setSuccess(filePath);
                }
            }

            @Override public void error(String msg) {
                if (onXyFileListener != null) {
                    onXyFileListener.error(msg, null);
                }
            }
        });
    }

    /**
     * 获取文件后缀名
     */
    public static String getSuffix(String fname) {
        // Takes the text after the last dot, lowercased: "a.TAR.GZ" gives "gz", "name" gives null
        // and "name." gives an empty string; a null name throws inside the try and also gives
        // null.
        try {
            if (fname.lastIndexOf(".") < 0) {
                return null;
            }
            String s = fname.substring(fname.lastIndexOf(".") + 1);
            if (s != null) {
                s = s.toLowerCase();
            }
            return s;
        } catch (Exception e) {
            return null;
        }
    }


}
