// Stand-in for the Veldaro ad SDK's splash ad (com.veldaro.sdk.ad.splash): a placeholder filling the
// container; its close view dismisses it.
package com.veldaro.sdk.ad.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.listener.APSplashADListener;

public class APSplash extends APBaseAD {
    private final APSplashADListener listener;

    public APSplash(Activity activity, String slotID, APSplashADListener listener) {
        super(activity, slotID);
        this.listener = listener;
    }

    public void loadAndPresent(final ViewGroup container, int timeout) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slotID)) {
                    listener.failed(APSplash.this, slotID, "empty slot id");
                    return;
                }
                view = closableADView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.clicked(APSplash.this, slotID);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detach(view);
                        listener.dismiss(APSplash.this, slotID);
                    }
                });
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.present(APSplash.this, slotID);
            }
        }, 0);
    }
}
