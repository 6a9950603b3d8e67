// Replacement for xUtils 2's HttpException (com.lidroid.xutils), a library no registry serves:
// what HttpUtils hands to RequestCallBack.onFailure, with the HTTP status code when there was one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /** HTTP status code of the answer, or 0 when no answer came (connection or I/O failure). */
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    @Override
    public String toString() {
        return exceptionCode == 0 ? super.toString() : super.toString() + " (HTTP " + exceptionCode + ")";
    }
}
