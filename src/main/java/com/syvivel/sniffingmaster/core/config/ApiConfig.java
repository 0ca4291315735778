/*
 * Lists the server endpoints as enum constants. Each constant joins a base address with its
 * relative path when the enum is first loaded. The base comes from the system property
 * sniffingmaster.api, or WEB_PATH if that property is unset.
 */
package com.syvivel.sniffingmaster.core.config;

import com.syvivel.common.utils.StringUtils;

public enum ApiConfig {

    VERSION("app/version/newest", "升级接口"),
    EXPLAIN("app/explain/title", "使用说明"),
    CJWT("explain/qianying_music", "常见问题"),
    WECHAT_GROUP_QR("app/ad/image/list?adKey=", "微信群二维码"),
    ;

    static final String WEB_PATH = "https://api.example/";

    String url;
    String title;

    ApiConfig(String url, String title) {
        // Resolved once per constant. For example, VERSION becomes the base plus
        // app/version/newest. WECHAT_GROUP_QR ends in adKey=, so callers must append the key
        // value.
        this.url = StringUtils.format("{}{}", System.getProperty("sniffingmaster.api", WEB_PATH), url);
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
