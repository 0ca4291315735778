/*
 * Classifies a link as audio, video or other, with numeric codes 1, 2 and 0.
 */
package com.syvivel.sniffingmaster.core.enmu;

/**
 * 链接类型
 */
public enum UrlTypeEnum {
    MUSIC(1),//音频
    VIDEO(2),//视频
    NOT(0);//其他

    private int type;

    UrlTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
