/*
 * Asks the version address from ApiConfig for the newest app version, passing the app name as a
 * parameter, and returns the response through the caller's listener.
 */
package com.syvivel.sniffingmaster.core.http;

import com.syvivel.sniffingmaster.core.config.ApiConfig;
import com.syvivel.xyhttp.core.XyHttpUtils;
import com.syvivel.xyhttp.entity.HttpParams;
import com.syvivel.xyhttp.impl.OnXyTListener;

/**
 * app版本接口
 */
public class VersionHttp {

    public void getNewest(String appName, OnXyTListener httpListener) {
        //参数
        HttpParams targetParams = new HttpParams();
        targetParams.put("appName", appName);
        // Like ExplainHttp, this sets no headers, timeout or cache option.
        XyHttpUtils.get(ApiConfig.VERSION.getUrl())
                .params(targetParams)
                .execute(httpListener);
    }
}
