/*
 * Runs a callback: beforeStart on the calling thread, then run and process on a new thread, with
 * any exception turned into setError with a fixed message.
 */
package com.syvivel.xyhttp.observable;

public class XyObservable {

    public static void addTask(XyCallBack callBack){
        callBack.beforeStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.run();
                    callBack.process();
                }catch (Exception e){
                    callBack.setError("未知错误");
                }
            }
        }).start();
    }
}
