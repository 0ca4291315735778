/*
 * Describes one media file found on the device. Its time is an int in milliseconds, the unit that
 * DateUtil.int2mmss formats.
 */
package com.syvivel.sniffingmaster.core.entity;

/**
 * 音乐（媒体文件）
 */
public class MusicEntity {

    private String name;//名称（不带后缀）
    private String path;//文件路径
    private String pathName;//所在文件夹
    private int time;//时长（毫秒）
    private char pinyin;//首字母，未知为'*'

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public char getPinyin() {
        return pinyin;
    }

    public void setPinyin(char pinyin) {
        this.pinyin = pinyin;
    }
}
