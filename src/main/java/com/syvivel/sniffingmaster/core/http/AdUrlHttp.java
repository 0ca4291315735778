/*
 * Sends a POST request for an ad URL, keyed by app name and ad type, with a fixed set of client
 * headers, and hands the response to the caller's listener.
 */
package com.syvivel.sniffingmaster.core.http;

import com.syvivel.common.utils.AppMessageUtils;
import com.syvivel.common.utils.DateUtil;
import com.syvivel.common.utils.SystemUtils;
import com.syvivel.xyhttp.core.XyHttpUtils;
import com.syvivel.xyhttp.entity.HttpHeaders;
import com.syvivel.xyhttp.entity.HttpParams;
import com.syvivel.xyhttp.impl.OnXyTListener;

/**
 * 广告接口
 */
public class AdUrlHttp {

    /**
     * A new header set is built on each call, so X_TIME holds the time of this request;
     * concatenating with "" turns the int time into a string.
     */
    public HttpHeaders getHttpHeaders() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("X_TIME", "" + DateUtil.getTimeForInt());
        httpHeaders.put("X_OS_TYPE", "android");
        httpHeaders.put("X_APP_VERSION", AppMessageUtils.getAppVersionName(SystemUtils.context));
        httpHeaders.put("X_API_SDK", "1");
        return httpHeaders;
    }

    public void getAdUrl(String appName, String adType, OnXyTListener httpListener) {
        //参数
        HttpParams targetParams = new HttpParams();
        targetParams.put("appName", appName);
        targetParams.put("adType", adType);
        // The base address comes from the system property sniffingmaster.api, with a default when
        // unset, and the path is appended directly, so the base must end with a slash; the 3000 ms
        // connect timeout and noCache apply to this request only.
        XyHttpUtils.post(System.getProperty("sniffingmaster.api", "http://api.example/") + "app/other/getAdUrl")
                .headers(getHttpHeaders())
                .params(targetParams)
                .connTimeOut(3000L)
                .noCache()
                .execute(httpListener);
    }

}
