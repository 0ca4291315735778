/*
 * Holds one request parameter as a name and a string value.
 */
package com.syvivel.xyhttp.entity;

public class HttpParam {
    public HttpParam() {
    }

    public HttpParam(String key, Object value) {
        this.key = key;
        // String.valueOf turns a null value into the text "null" and 5 into "5".
        this.value =String.valueOf(value);
    }

    public String key;
    public String value;
}
