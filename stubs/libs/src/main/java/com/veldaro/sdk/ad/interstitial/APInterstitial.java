// Stand-in for the Veldaro ad SDK's interstitial ad (com.veldaro.sdk.ad.interstitial): a placeholder of
// the preferred size over the content view, shown once; its close view closes it.
package com.veldaro.sdk.ad.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.listener.APInterstitialADListener;

public class APInterstitial extends APBaseAD {
    private final APInterstitialADListener listener;
    private int preferWidth;
    private int preferHeight;
    private boolean ready;

    public APInterstitial(Activity activity, String slotID, APInterstitialADListener listener) {
        super(activity, slotID);
        this.listener = listener;
    }

    /** Size in pixels of the placeholder. */
    public void setPreferImageSize(int width, int height) {
        this.preferWidth = width;
        this.preferHeight = height;
    }

    public void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slotID)) {
                    listener.fail(APInterstitial.this, slotID, "empty slot id");
                } else {
                    ready = true;
                    listener.success(APInterstitial.this, slotID);
                }
            }
        }, 0);
    }

    /** True between a successful load and show(). */
    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        view = closableADView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click(APInterstitial.this, slotID);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detach(view);
                listener.close(APInterstitial.this, slotID);
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(preferWidth, preferHeight, Gravity.CENTER));
    }
}
