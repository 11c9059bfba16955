package com.tormevex.base.http;

/**
 * Answer of an asynchronous data-manager call, always delivered on the main thread.
 */
public interface HttpModuleHandleListener {
    void onComplete(Object input, Object datas);

    void onFail(Object input, String msg);
}
