/*
 * Read-only holder of one explanation entry: a text and an image.
 */
package com.syvivel.sniffingmaster.core.http.entity;

/**
 * 说明内容
 */
public class ExplainEntity {

    private String title;//文字
    private String img;//图片

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
