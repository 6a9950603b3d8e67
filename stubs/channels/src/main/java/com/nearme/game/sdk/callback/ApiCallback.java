// Stand-in for the OPPO game center SDK (com.nearme.game.sdk): not the real SDK.
package com.nearme.game.sdk.callback;

/**
 * Answer of an SDK request such as a payment.
 */
public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
