/*
 * Plain holder for one header name and its untyped value.
 */
package com.syvivel.xyhttp.entity;

public class HttpHead {
    public HttpHead() {
    }

    public HttpHead(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String key;
    public Object value;
}
