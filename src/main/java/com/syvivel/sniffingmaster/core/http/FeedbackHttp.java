/*
 * Sends a GET request for the WeChat group QR, with the ad key appended directly to the configured
 * URL and no parameters or headers.
 */
package com.syvivel.sniffingmaster.core.http;

import com.syvivel.sniffingmaster.core.config.ApiConfig;
import com.syvivel.xyhttp.core.XyHttpUtils;
import com.syvivel.xyhttp.impl.OnXyTListener;

/**
 * 意见反馈接口
 */
public class FeedbackHttp {

    public void getWechatQe(String adKey, OnXyTListener httpListener) {
        XyHttpUtils.get(ApiConfig.WECHAT_GROUP_QR.getUrl() + adKey)
                .execute(httpListener);
    }

}
