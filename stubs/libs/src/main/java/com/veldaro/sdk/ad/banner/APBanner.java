// Stand-in for the Veldaro ad SDK's banner ad (com.veldaro.sdk.ad.banner): a 320x50 dp placeholder
// placed in the container given to loadBanner.
package com.veldaro.sdk.ad.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.listener.APBannerADListener;

public class APBanner extends APBaseAD {
    private final APBannerADListener listener;

    public APBanner(Activity activity, String slotID, APBannerADListener listener) {
        super(activity, slotID);
        this.listener = listener;
    }

    public void loadBanner(final ViewGroup container) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slotID)) {
                    listener.fail(APBanner.this, slotID, "empty slot id");
                    return;
                }
                view = adView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click(APBanner.this, slotID);
                    }
                });
                float density = activity.getResources().getDisplayMetrics().density;
                container.addView(view, Math.round(320 * density), Math.round(50 * density));
                listener.success(APBanner.this, slotID);
            }
        }, 0);
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
