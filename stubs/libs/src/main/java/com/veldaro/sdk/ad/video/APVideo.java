// Stand-in for the Veldaro ad SDK's rewarded video (com.veldaro.sdk.ad.video): one shared video driven
// by static calls; a placeholder that plays for PLAY_MILLIS, then the next video loads.
package com.veldaro.sdk.ad.video;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.sdk.ad.APAD;
import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.listener.APVideoADListener;

public class APVideo extends APBaseAD {
    private static final long PLAY_MILLIS = 1000;

    private static Activity currentActivity;
    private static APVideoADListener listener;
    /** The loaded video, or null. */
    private static APVideo loaded;

    private APVideo(Activity activity) {
        super(activity, null);
    }

    public static void setActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void setListener(APVideoADListener videoListener) {
        listener = videoListener;
    }

    public static void loadVideoAD() {
        final APVideo video = new APVideo(currentActivity);
        video.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(APAD.getAppID())) {
                    loaded = null;
                    listener.loadFailed("empty app id");
                } else {
                    loaded = video;
                    listener.loadSuccess();
                }
            }
        }, 0);
    }

    public static boolean isReady() {
        return loaded != null;
    }

    public static void showVideoAD(Activity activity) {
        final APVideo video = loaded;
        if (video == null) {
            listener.showFailed("video not ready");
            return;
        }
        loaded = null;
        video.view = video.adView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clicked();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(video.view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        video.post(new Runnable() {
            @Override
            public void run() {
                detach(video.view);
                listener.showComplete();
                loadVideoAD();
            }
        }, PLAY_MILLIS);
    }
}
