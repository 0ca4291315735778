/*
 * Describes one media link found while sniffing a page, with its format, byte size and duration in
 * milliseconds.
 */
package com.syvivel.sniffingmaster.core.entity;

/**
 * 嗅探结果
 */
public class ScanUrlEntity {

    private String url;//地址
    private String format;//格式
    private long size;//大小（字节），未知为0
    private int time;//时长（毫秒）

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
