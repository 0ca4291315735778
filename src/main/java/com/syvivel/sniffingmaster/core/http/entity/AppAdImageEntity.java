/*
 * Holds one app ad image record with plain getters and setters that neither check nor convert
 * values.
 */
package com.syvivel.sniffingmaster.core.http.entity;

/**
 * app广告
 */
public class AppAdImageEntity {

    /**
     * The int and long fields read as 0, and the strings as null, until they are set, so a field
     * that was never filled is indistinguishable from a real 0.
     */
    private int id;
    private String adKey;//广告key
    private String adName;//广告名字
    /**
     * Only stored here; this class does no ordering by it.
     */
    private int sortNum;//排序号
    private String adImage;//广告图片
    /**
     * Stored as a raw long; this class fixes no time unit and does no expiry check.
     */
    private long adTerm;//广告过期时间
    private String remark;//备注


    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdName() {
        return adName;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public String getAdImage() {
        return adImage;
    }

    public void setAdTerm(long adTerm) {
        this.adTerm = adTerm;
    }

    public long getAdTerm() {
        return adTerm;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }
}
