/*
 * Read-only holder of a recommended site's name and url.
 */
package com.syvivel.sniffingmaster.core.http.entity;

/**
 * 推荐网址
 */
public class AppWebUrlEntity {

    private String name;//名称
    private String url;//网址

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
