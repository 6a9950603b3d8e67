// Replacement for xUtils 2's RequestCallBack (com.lidroid.xutils), a library no registry serves:
// HttpUtils calls it on the main thread, onStart first, then onSuccess or onFailure once.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Before the request is sent. Does nothing unless overridden. */
    public void onStart() {
    }

    /** A 2xx answer arrived; its body is responseInfo.result. */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /**
     * The request failed: no connection, an I/O error, or a non-2xx answer (msg is then the
     * answer's body, or its status line when the body is empty).
     */
    public abstract void onFailure(HttpException error, String msg);
}
