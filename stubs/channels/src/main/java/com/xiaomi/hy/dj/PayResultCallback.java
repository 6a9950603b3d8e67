// Stand-in for the Xiaomi single-player game SDK (com.xiaomi.hy.dj): not the real SDK.
package com.xiaomi.hy.dj;

/**
 * Result of a payment.
 */
public interface PayResultCallback {
    void onSuccess(String cpOrderId);

    void onError(int errorCode, String errMsg);
}
