/*
 * Holds the HTTP timeouts and fixed client headers. It also builds two header maps lazily and
 * shares them through static fields, so every caller gets the same instance. The cache header map
 * gets a fresh X_TIME value on each fetch.
 */
package com.syvivel.sniffingmaster.core.config;

import com.syvivel.common.utils.DateUtil;
import com.syvivel.xyhttp.entity.HttpHeaders;

public class HttpConfig {

    public static final int HTTP_CONNECTION_TIMED_OUT_MILLISECOND = 15000;
    /**
     * Longer limit meant for file transfers, 300000 ms, that is five minutes, against 15000 ms for
     * ordinary requests.
     */
    public static final int HTTP_CONNECTION_TIMED_OUT_MILLISECOND_FILE = 300000;

    public static final String X_CLIENT_TYPE = "android";
    public static final String X_API_VERSION = "1.0";
    public static final String CONTENT_TYPE = "application/json;charset=utf-8";

    private static HttpHeaders httpHeaders = null;
    private static HttpHeaders httpCacheHeaders = null;

    /**
     * 公共请求头
     */
    public static HttpHeaders getHttpHeadConfig () {
        if (httpHeaders == null) {
            httpHeaders = new HttpHeaders();
            httpHeaders.put("Content-Type", CONTENT_TYPE);
            httpHeaders.put("X_CLIENT_TYPE", X_CLIENT_TYPE);
            httpHeaders.put("X_API_VERSION", X_API_VERSION);
        }

        return httpHeaders;
    }

    /**
     * 缓存公共请求头
     */
    public static HttpHeaders getCacheHttpHeadConfig () {
        if (httpCacheHeaders == null) {
            updateCacheHttpHeadConfig();
        }
        // The same shared map is returned on every call, so this overwrites X_TIME for any earlier
        // holder as well. The value is the current DateUtil.getTimeForInt() as a string.
        httpCacheHeaders.put("X_TIME", DateUtil.getTimeForInt() + "");
        return httpCacheHeaders;
    }

    public static void updateCacheHttpHeadConfig () {
        // Only creates the map when it is absent; an existing map and its entries are kept.
        if (httpCacheHeaders == null) {
            httpCacheHeaders = new HttpHeaders();
        }
    }
}
