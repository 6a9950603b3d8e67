// Replacement for xUtils 2's HttpException (com.lidroid.xutils), a library no registry serves: what
// HttpUtils hands to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

/**
 * xUtils's HttpException extends BaseException and can carry an exception code; this stub has only
 * a message and a cause.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
