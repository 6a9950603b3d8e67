// Replacement for xUtils 2's RequestCallBack (com.lidroid.xutils), a library no registry serves:
// HttpUtils calls it once on the main thread, with the 2xx answer or the failure.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * xUtils's callback also has onStart, onLoading and onCancelled; this stub reports only success or
 * failure.
 */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** No connection, an I/O error, or a non-2xx answer (msg is then its body, or its status when empty). */
    public abstract void onFailure(HttpException error, String msg);
}
