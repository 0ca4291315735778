/*
 * Base listener whose success and error hooks do nothing; subclasses override them, and setSuccess
 * and setError route results into them.
 */
package com.syvivel.xyhttp.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnXyListener {
    public void setSuccess(String finish) {
        success(finish);
    }

    /**
     * Every failure reported here gets the same fixed message, with the exception passed along.
     */
    public void setError(Exception exception) {
        error("网络错误", exception);
    }

    /**
     * A leading "[" selects array parsing and anything else object parsing; a parse failure
     * returns false, but a null string throws from startsWith.
     */
    public boolean isJson(String str) {
        try {
            if (str.startsWith("[")) {
                new JSONArray(str);//为了验证json
                return true;
            } else {
                new JSONObject(str);//为了验证json
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
    }

    public void error(String msg, Exception exception) {
    }

    public void success(String str) {
    }
}
