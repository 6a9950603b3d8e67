// Replacement for xUtils 2's ResponseInfo (com.lidroid.xutils), a library no registry serves: the
// successful answer HttpUtils hands to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    /** The answer's body. */
    public final T result;

    /**
     * xUtils's ResponseInfo also carries the status code, headers and content length; this stub
     * keeps only the body.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
