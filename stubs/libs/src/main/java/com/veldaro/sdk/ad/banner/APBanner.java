// Stand-in for the Veldaro ad SDK's banner ad (com.veldaro.sdk.ad.banner): a 320x50 dp placeholder
// placed in the container given to loadBanner.
package com.veldaro.sdk.ad.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.listener.APBannerADListener;

public class APBanner extends APBaseAD {
    private static final int WIDTH_DP = 320;
    private static final int HEIGHT_DP = 50;

    private final APBannerADListener listener;
    private View bannerView;
    private boolean hidden;

    public APBanner(Activity activity, String slotID, APBannerADListener listener) {
        super(activity, slotID);
        this.listener = listener;
    }

    /** Loads asynchronously, then shows the banner in container and tells the listener. */
    public void loadBanner(final ViewGroup container) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                String error = container == null ? "no container" : loadError(true);
                if (error != null) {
                    listener.fail(APBanner.this, slotID, error);
                    return;
                }
                detach(bannerView);
                bannerView = createADView("AD", Color.rgb(0xff, 0x98, 0x00), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.click(APBanner.this, slotID);
                    }
                });
                bannerView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                container.addView(bannerView, new ViewGroup.LayoutParams(dip(WIDTH_DP), dip(HEIGHT_DP)));
                listener.success(APBanner.this, slotID);
            }
        }, 0);
    }

    public void hide() {
        hidden = true;
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    public void show() {
        hidden = false;
        if (bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    /** Removes the banner from its container and drops a pending load. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        detach(bannerView);
        bannerView = null;
    }
}
