/*
 * Holds an ad URL record for an app and ad type; the setters trim their strings, while the
 * all-arguments constructor stores them as given.
 */
package com.syvivel.sniffingmaster.core.http.entity;

public class MusicAdUrl {
    /**
     * An Integer rather than an int, so an id that was never set reads as null instead of 0.
     */
    private Integer id;

    private String appName;

    private String adType;

    private String adUrl;

    private String adImg;

    /**
     * Stores the values without the trimming the setters apply, so " x " passed here stays " x ".
     */
    public MusicAdUrl(Integer id, String appName, String adType, String adUrl, String adImg) {
        this.id = id;
        this.appName = appName;
        this.adType = adType;
        this.adUrl = adUrl;
        this.adImg = adImg;
    }

    public MusicAdUrl() {
        super();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        // Null stays null; any other value loses leading and trailing whitespace, so " music "
        // becomes "music"; the other string setters follow the same rule.
        this.appName = appName == null ? null : appName.trim();
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType == null ? null : adType.trim();
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl == null ? null : adUrl.trim();
    }

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg == null ? null : adImg.trim();
    }
}
