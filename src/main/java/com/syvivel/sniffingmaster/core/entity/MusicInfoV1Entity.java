/*
 * Holds the tag values to be written to an audio file, with all six fields stored as strings, the
 * year included. Composer is readable here but has no setter.
 */
package com.syvivel.sniffingmaster.core.entity;

/**
 * 音乐标签（null 表示不修改）
 */
public class MusicInfoV1Entity {

    private String title;//标题
    private String artist;//艺术家
    private String composer;//作曲
    private String album;//专辑
    private String year;//年份
    private String comment;//备注

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getComposer() {
        return composer;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
