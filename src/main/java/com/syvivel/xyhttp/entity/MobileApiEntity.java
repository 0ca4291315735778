/*
 * Wraps an API reply; data stays a raw JsonElement so that callers can parse it by its expected
 * shape.
 */
package com.syvivel.xyhttp.entity;

import com.google.gson.JsonElement;

/**
 * 接口返回 {"code": int, "error": string, "data": ...}
 */
public class MobileApiEntity {

    private int code;
    private String error;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public JsonElement getData() {
        return data;
    }
}
