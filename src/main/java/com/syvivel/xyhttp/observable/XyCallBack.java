/*
 * Base for a background task that reports finish, error and progress back through a Handler. The
 * task body calls setFinish, setError or setProgress; each posts a Message whose what code (0
 * finish, 1 error, 2 progress) handleMessage dispatches to the overridable hooks. The error flag
 * set by setError is shared with that dispatch.
 */
package com.syvivel.xyhttp.observable;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public abstract class XyCallBack {
    public boolean error = false;
    public String errorStr;

    public abstract void run();

    public void beforeStart(){}

    public void process() {
    }

    public void progress(long currentSize, long totalSize, long speed) {

    }

    //是否通过Handler回调结果
    public boolean isUiThread() {
        return true;
    }

    public abstract void finish(String finish);

    public void error(String errorStr) {
    }

    public void setError(String errorStr) {
        this.error = true;
        this.errorStr = errorStr;
        Message message = new Message();
        message.what = 1;
        xyHandler.sendMessage(message);
    }

    /**
     * When isUiThread returns false, finish runs immediately on the calling thread.
     */
    public void setFinish(String finish) {
        if (isUiThread()) {
            Message message = new Message();
            message.what = 0;
            message.obj = finish;
            xyHandler.sendMessage(message);
        } else {
            finish(finish);
        }
    }

    public void setProgress(long currentSize, long totalSize, long speed) {
        Message message = new Message();
        message.what = 2;
        Map<String, Long> progressMap = new HashMap<>();
        progressMap.put("currentSize", currentSize);
        // The total size travels under the key finishBytes and is read back under that same key.
        progressMap.put("finishBytes", totalSize);
        progressMap.put("speed", speed);
        message.obj = progressMap;
        xyHandler.sendMessage(message);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * hooks run on that thread, and construction needs a thread with a Looper.
     */
    public Handler xyHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message == null) return;
            try {
                if (message.what == 0) {
                    // Once setError has run, a later finish message delivers the error instead of
                    // the result.
                    if (error) {
                        error(errorStr);
                    } else {
                        finish((String) message.obj);
                    }
                } else if (message.what == 1) {
                    error(errorStr);
                } else if (message.what == 2) {
                    Map<String, Long> progressMap = (Map<String, Long>) message.obj;
                    if (progressMap != null) {
                        progress(progressMap.get("currentSize"), progressMap.get("finishBytes"), progressMap.get("speed"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
