// Stand-in for the Veldaro ad SDK's video listener (com.veldaro.sdk.ad.listener).
package com.veldaro.sdk.ad.listener;

public interface APVideoADListener {
    void clicked();

    void showFailed(String msg);

    void showComplete();

    void loadSuccess();

    void loadFailed(String msg);
}
