/*
 * Ordered list of parameter pairs built by put; the getter hands back this same list, so later
 * puts show through it.
 */
package com.syvivel.xyhttp.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HttpParams {
    private List<HttpParam> httpParamList = new ArrayList<>();
    /**
     * Null or empty keys are skipped; duplicates are kept.
     */
    public void put(String key, Object value){
        if(TextUtils.isEmpty(key)){
            return;
        }
        httpParamList.add(new HttpParam(key,value));
    }

    public List<HttpParam> getHttpParamList() {
        return httpParamList;
    }
}
