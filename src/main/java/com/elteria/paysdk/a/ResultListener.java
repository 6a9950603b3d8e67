package com.elteria.paysdk.a;

/**
 * resultCode is the handler status code of the result (see JGHandlerStatus).
 */
public interface ResultListener {
    void onSuccess(int resultCode, String resultInfo);
    void onFailed(int resultCode, String error);
}
