// Stand-in for the Veldaro ad SDK's ad base class (com.veldaro.sdk.ad.APBaseAD): every ad of this
// stand-in is a plain coloured placeholder view labelled "AD" (tag TAG_AD_VIEW; clicking it is an
// ad click). Loads finish asynchronously on the main thread; they fail for an empty slot id or
// before APAD.init. Closable ads carry a close view (tag TAG_CLOSE_VIEW) that closes them.
package com.veldaro.sdk.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class APBaseAD {
    /** Tag of every placeholder ad view. */
    public static final String TAG_AD_VIEW = "ap_ad_view";
    /** Tag of the view that closes an interstitial or a splash. */
    public static final String TAG_CLOSE_VIEW = "ap_ad_close";

    protected final Activity activity;
    protected final String slotID;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    protected APBaseAD(Activity activity, String slotID) {
        this.activity = activity;
        this.slotID = slotID;
    }

    /** Releases the ad: pending loads and timers are dropped. Subclasses also remove their view. */
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    protected boolean isDestroyed() {
        return destroyed;
    }

    /** Runs step on the main thread after delayMillis, unless the ad is destroyed first. */
    protected void postToMain(final Runnable step, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    step.run();
                }
            }
        }, delayMillis);
    }

    /** Why a load must fail now, or null when it can succeed. */
    protected String loadError(boolean needsSlotID) {
        if (activity == null) {
            return "no activity";
        }
        String reason = APAD.notInitializedReason();
        if (reason != null) {
            return reason;
        }
        if (needsSlotID && TextUtils.isEmpty(slotID)) {
            return "empty slot id";
        }
        return null;
    }

    protected TextView createADView(String label, int backgroundColor, View.OnClickListener onClick) {
        TextView view = new TextView(activity);
        view.setTag(TAG_AD_VIEW);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(backgroundColor);
        view.setOnClickListener(onClick);
        return view;
    }

    protected TextView createCloseView(String label, View.OnClickListener onClick) {
        TextView view = new TextView(activity);
        view.setTag(TAG_CLOSE_VIEW);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        int padding = dip(8);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setOnClickListener(onClick);
        return view;
    }

    /** The activity's content view, where full-screen placeholders go. */
    protected ViewGroup contentView() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    protected static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    protected int dip(float dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
