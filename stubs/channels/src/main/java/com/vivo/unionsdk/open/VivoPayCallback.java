// Stand-in for the vivo union SDK (com.vivo.unionsdk.open): not the real SDK.
package com.vivo.unionsdk.open;

/**
 * Result of a payment: the vivo order number, whether it was paid, and the result code.
 */
public interface VivoPayCallback {
    void onVivoPayResult(String transNo, boolean isSucc, String errorCode);
}
