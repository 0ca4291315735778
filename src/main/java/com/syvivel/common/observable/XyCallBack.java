/*
 * Base for a task that reports its outcome on the main thread. setFinish, setError and setProgress
 * post messages with codes 0, 1 and 2 to a main-looper Handler, which dispatches them to finish,
 * error and progress. The error flag and errorStr set by setError are also read on the finish
 * path. Subclasses implement run and finish.
 */
package com.syvivel.common.observable;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public abstract class XyCallBack {

    //初始化为false
    public boolean error=false;
    /**
     * Read by the handler for both code 0 and code 1, and only set through setError.
     */
    public String errorStr;
    //初始化一个handler
    public Handler xyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any exception thrown by a subclass callback is printed and swallowed here, so it
            // never reaches the Looper.
            try {
                if(msg == null) {
                    return;
                }
                // Code 0 comes from setFinish. Once setError has set error to true nothing resets
                // it, so a later setFinish still ends in error(errorStr) rather than finish.
                if(msg.what==0){
                    //判断是否发生异常
                    if(error){
                        error(errorStr);
                    }else{
                        finish((String)msg.obj);
                    }
                }else if(msg.what == 1) {
                    error(errorStr);
                }
                // Code 2 carries the map built by setProgress; the value under finishBytes is the
                // total size.
                if(msg.what==2){ //进度
                    Map<String, Long> progressMap = (Map<String, Long>) msg.obj;
                    if(progressMap != null){
                        progress(progressMap.get("currentSize"),
                                progressMap.get("finishBytes"),
                                progressMap.get("speed"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 请求前
     */
    public void beforeStart(){}

    /**
     * 设置错误状态
     */
    public void setError(String error) {
        this.error = true;
        this.errorStr=error;
        // The message carries only its code, so the handler reads errorStr from the field when it
        // runs.
        Message msg=new Message();
        msg.what=1;
        xyHandler.sendMessage(msg);
    }

    /**
     * 请求异常后回调
     * @param error 错误消息
     */
    public void error(String error) {}

    /**
     * 请求中回调进度
     * @param currentSize 已下载字节大小
     * @param totalSize 总字节大小
     * @param speed 下载速度
     */
    public void progress(long currentSize, long totalSize, long speed) {}

    /**
     * 请求方法（子线程）
     */
    public abstract void run();

    public void running() {}

    /**
     * 设置结束状态
     */
    public void setFinish() {
        // Delivers finish(null) unless an error has been recorded.
        setFinish(null);
    }

    /**
     * 设置结束状态
     */
    public void setFinish(String result) {
        // Posting to the main-looper handler lets the setters be called from any thread. finish
        // runs later on the main thread, not inside this call.
        Message msg=new Message();
        msg.what=0;
        msg.obj = result;
        xyHandler.sendMessage(msg);
    }

    /**
     * 回调完成（主线程）
     * @param result 回传消息内容
     */
    public abstract void finish(String result);

    /**
     * 请求完成后回调
     */
    public void process() {}


    /**
     * 设置进度状态
     */
    public void setProgress(long currentSize, long totalSize, long speed) {
        Message msg=new Message();
        msg.what=2;
        // The values are boxed into a map keyed by name, and totalSize is stored under finishBytes
        // to match what the handler reads.
        Map<String, Long> progressMap = new HashMap<>();
        progressMap.put("currentSize", currentSize);
        progressMap.put("finishBytes", totalSize);
        progressMap.put("speed", speed);
        msg.obj = progressMap;
        xyHandler.sendMessage(msg);
    }

}
