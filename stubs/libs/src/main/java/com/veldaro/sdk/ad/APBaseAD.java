// Stand-in for the Veldaro ad SDK's base ad (com.veldaro.sdk.ad.APBaseAD): every ad is a plain
// placeholder view (a click on it is an ad click); loads finish on the main thread.
package com.veldaro.sdk.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class APBaseAD {
    public static final String TAG_AD_VIEW = "ap_ad_view";
    public static final String TAG_CLOSE_VIEW = "ap_ad_close";

    protected final Activity activity;
    protected final String slotID;
    /** The shown placeholder, or null. */
    protected View view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected APBaseAD(Activity activity, String slotID) {
        this.activity = activity;
        this.slotID = slotID;
    }

    /** Drops a pending load and removes the shown placeholder. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        detach(view);
    }

    protected void post(Runnable step, long delayMillis) {
        handler.postDelayed(step, delayMillis);
    }

    protected TextView adView(View.OnClickListener onClick) {
        TextView ad = new TextView(activity);
        ad.setTag(TAG_AD_VIEW);
        ad.setText("AD");
        ad.setBackgroundColor(Color.GRAY);
        ad.setOnClickListener(onClick);
        return ad;
    }

    /** A placeholder with a close view at its top right. */
    protected FrameLayout closableADView(View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout box = new FrameLayout(activity);
        box.addView(adView(onClick), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setTag(TAG_CLOSE_VIEW);
        close.setText("\u00d7");
        close.setOnClickListener(onClose);
        box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return box;
    }

    protected static void detach(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
