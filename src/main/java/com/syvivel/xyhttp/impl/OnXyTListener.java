/*
 * Unwraps a JSON response envelope into a typed result: success rejects non-JSON text, a null
 * envelope or a non-zero code through onError, and otherwise converts the envelope's data to the
 * constructor's Type for onSuccess.
 */
package com.syvivel.xyhttp.impl;

import com.google.gson.Gson;
import com.syvivel.xyhttp.entity.MobileApiEntity;

import java.lang.reflect.Type;

public abstract class OnXyTListener<T> extends OnXyListener {
    protected abstract void onError(String msg, Exception exception);

    protected abstract void onSuccess(T t);

    private Type type;

    public OnXyTListener(Type type) {
        this.type = type;

    }


    public void error(String msg, Exception exception) {
        onError(msg, exception);
    }

    public void success(String json) {
        Gson gson = new Gson();
        if (!isJson(json)) {
            onError("json格式错误", null);
            return;
        }
        try {
            MobileApiEntity apiEntity = gson.fromJson(json, MobileApiEntity.class);

            if (apiEntity == null) {
                onError("json格式错误,data为空", null);
                return;
            }
            if (apiEntity.getCode() != 0) {
                onError(apiEntity.getError(), null);
                return;
            }
            // Data is written back to JSON and read again with the stored Type, which lets Gson
            // build generic types such as a list of items.
            T t = gson.fromJson(gson.toJson(apiEntity.getData()), type);
            onSuccess(t);
        } catch (Exception e) {
            onError("XyHttps-json解析出错:" + e.toString(), e);
        }

    }
}
