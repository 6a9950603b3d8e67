// Stand-in for the Veldaro ad SDK's interstitial listener (com.veldaro.sdk.ad.listener).
package com.veldaro.sdk.ad.listener;

import com.veldaro.sdk.ad.APBaseAD;

public interface APInterstitialADListener {
    void success(APBaseAD baseAD, String slotID);

    void fail(APBaseAD baseAD, String slotID, String msg);

    void close(APBaseAD baseAD, String slotID);

    void click(APBaseAD baseAD, String slotID);
}
