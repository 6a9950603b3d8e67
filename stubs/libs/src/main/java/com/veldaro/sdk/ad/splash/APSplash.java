// Stand-in for the Veldaro ad SDK's splash ad (com.veldaro.sdk.ad.splash): a placeholder filling
// the container, with a "Skip" close view; skipping (or the optional time limit) dismisses it.
package com.veldaro.sdk.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.listener.APSplashADListener;

public class APSplash extends APBaseAD {

    private final APSplashADListener listener;
    private View splashView;

    public APSplash(Activity activity, String slotID, APSplashADListener listener) {
        super(activity, slotID);
        this.listener = listener;
    }

    /**
     * Loads asynchronously, then shows the splash in container (present) or reports failed.
     * dismissAfterMillis &gt; 0 dismisses the splash by itself after that long; -1 waits for Skip.
     */
    public void loadAndPresent(final ViewGroup container, final int dismissAfterMillis) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                String error = container == null ? "no container" : loadError(true);
                if (error != null) {
                    listener.failed(APSplash.this, slotID, error);
                    return;
                }
                FrameLayout view = new FrameLayout(activity);
                view.addView(createADView("AD", Color.rgb(0x00, 0x96, 0x88), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.clicked(APSplash.this, slotID);
                    }
                }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                view.addView(createCloseView("Skip", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                detach(splashView);
                splashView = view;
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.present(APSplash.this, slotID);
                if (dismissAfterMillis > 0) {
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, dismissAfterMillis);
                }
            }
        }, 0);
    }

    private void dismiss() {
        if (splashView == null) {
            return;
        }
        detach(splashView);
        splashView = null;
        listener.dismiss(this, slotID);
    }

    /** Removes the splash without a dismiss callback and drops a pending load or timer. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        detach(splashView);
        splashView = null;
    }
}
