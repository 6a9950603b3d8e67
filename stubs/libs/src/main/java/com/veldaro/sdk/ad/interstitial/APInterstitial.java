// Stand-in for the Veldaro ad SDK's interstitial ad (com.veldaro.sdk.ad.interstitial): the ad is a
// placeholder box over a dimmed full-screen overlay; its close view closes it.
package com.veldaro.sdk.ad.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.listener.APInterstitialADListener;

public class APInterstitial extends APBaseAD {
    private static final String TAG = "APInterstitial";

    private final APInterstitialADListener listener;
    private int preferWidth = 600;
    private int preferHeight = 600;
    private boolean loading;
    private boolean ready;
    private View overlay;

    public APInterstitial(Activity activity, String slotID, APInterstitialADListener listener) {
        super(activity, slotID);
        this.listener = listener;
    }

    /** Size in pixels of the ad box (kept within the screen). */
    public void setPreferImageSize(int width, int height) {
        this.preferWidth = width;
        this.preferHeight = height;
    }

    /** Loads asynchronously; the listener hears success or fail. A loaded ad is shown once. */
    public void loadInterstitial() {
        if (loading || ready) {
            return;
        }
        loading = true;
        postToMain(new Runnable() {
            @Override
            public void run() {
                loading = false;
                String error = loadError(true);
                if (error != null) {
                    listener.fail(APInterstitial.this, slotID, error);
                } else {
                    ready = true;
                    listener.success(APInterstitial.this, slotID);
                }
            }
        }, 0);
    }

    /** True between a successful load and show(). */
    public boolean isReady() {
        return ready && !isDestroyed();
    }

    /** Puts the loaded ad over the activity's content; does nothing unless it is ready. */
    public void show() {
        if (!isReady()) {
            Log.w(TAG, "show: interstitial " + slotID + " is not ready");
            return;
        }
        ready = false;

        FrameLayout dim = new FrameLayout(activity);
        dim.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        dim.setClickable(true); // the game underneath gets no touches while the ad is up

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        FrameLayout box = new FrameLayout(activity);
        box.addView(createADView("AD", Color.rgb(0x3f, 0x51, 0xb5), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click(APInterstitial.this, slotID);
            }
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(createCloseView("\u00d7", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        dim.addView(box, new FrameLayout.LayoutParams(Math.min(preferWidth, metrics.widthPixels),
                Math.min(preferHeight, metrics.heightPixels), Gravity.CENTER));

        contentView().addView(dim, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = dim;
    }

    private void close() {
        if (overlay == null) {
            return;
        }
        detach(overlay);
        overlay = null;
        listener.close(this, slotID);
    }

    /** Removes a shown ad without a close callback and drops a pending load. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        detach(overlay);
        overlay = null;
        ready = false;
        loading = false;
    }
}
