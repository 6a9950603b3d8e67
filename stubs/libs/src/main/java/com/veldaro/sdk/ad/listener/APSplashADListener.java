// Stand-in for the Veldaro ad SDK's splash listener (com.veldaro.sdk.ad.listener).
package com.veldaro.sdk.ad.listener;

import com.veldaro.sdk.ad.APBaseAD;

public interface APSplashADListener {
    void dismiss(APBaseAD baseAD, String slotID);

    void present(APBaseAD baseAD, String slotID);

    void clicked(APBaseAD baseAD, String slotID);

    void failed(APBaseAD baseAD, String slotID, String msg);
}
