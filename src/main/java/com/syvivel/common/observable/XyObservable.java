/*
 * Runs each callback's work on its own new thread and reports the outcome back through the same
 * callback object.
 */
package com.syvivel.common.observable;

/**
 * 子线程执行任务（每个任务一个新线程）
 */
public class XyObservable {

    /**
     * beforeStart 在调用线程执行；run 结束后自动 setFinish，异常时 setError
     */
    public static void addTask(XyCallBack callBack) {
        // beforeStart finishes before the thread exists, so its effects are visible to run.
        callBack.beforeStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.run();
                    // setFinish is reached only when run returns normally, and setError is reached
                    // only when it throws; both are called on the worker thread.
                    callBack.setFinish();
                } catch (Exception e) {
                    callBack.setError(e.getMessage());
                }
            }
        }).start();
    }
}
