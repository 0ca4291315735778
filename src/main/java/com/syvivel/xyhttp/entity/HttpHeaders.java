/*
 * Ordered list of header name-value pairs, filled by put and read through the getter.
 */
package com.syvivel.xyhttp.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HttpHeaders {
    private List<HttpHead> httpHeadList = new ArrayList<>();
    /**
     * Null or empty keys are skipped; a repeated key adds a second entry.
     */
    public void put(String key, Object value){
        if(TextUtils.isEmpty(key)){
            return;
        }
        httpHeadList.add(new HttpHead(key,value));
    }

    public List<HttpHead> getHttpHeadList() {
        return httpHeadList;
    }
}
