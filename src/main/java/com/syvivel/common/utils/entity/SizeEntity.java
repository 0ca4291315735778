/*
 * A plain width and height holder with setters only.
 */
package com.syvivel.common.utils.entity;

/**
 * 尺寸
 */
public class SizeEntity {

    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
