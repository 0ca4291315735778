/*
 * Holds a saved web address with a display name and an icon path, which has a setter only.
 */
package com.syvivel.sniffingmaster.core.entity;

/**
 * 网址收藏
 */
public class WebEntity {

    private String name;//名称
    private String url;//网址
    private String icoPath;//图标地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcoPath(String icoPath) {
        this.icoPath = icoPath;
    }
}
