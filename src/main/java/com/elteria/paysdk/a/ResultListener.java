package com.elteria.paysdk.a;

/**
 * requestId is passed back so one listener can serve several requests.
 */
public interface ResultListener {
    void onSuccess(int requestId, String resultInfo);
    void onFailed(int requestId, String error);
}
