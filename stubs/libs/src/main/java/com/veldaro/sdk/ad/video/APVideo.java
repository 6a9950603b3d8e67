// Stand-in for the Veldaro ad SDK's rewarded video (com.veldaro.sdk.ad.video): one shared video ad
// driven by static calls. The "video" is a full-screen placeholder that plays for PLAY_MILLIS, then
// reports showComplete and loads the next one.
package com.veldaro.sdk.ad.video;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.listener.APVideoADListener;

public class APVideo extends APBaseAD {
    private static final String TAG = "APVideo";
    /** How long the placeholder "plays" before it completes. */
    private static final long PLAY_MILLIS = 1000;

    private static Activity currentActivity;
    private static APVideoADListener listener;
    /** The video being loaded or ready to show; null when none. */
    private static APVideo current;

    private boolean ready;
    private View playerView;

    private APVideo(Activity activity) {
        super(activity, null);
    }

    public static void setActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void setListener(APVideoADListener videoListener) {
        listener = videoListener;
    }

    /**
     * Loads a video asynchronously (loadSuccess / loadFailed); no-op while one is loading or ready
     * for the current activity. One held for an earlier activity is dropped.
     */
    public static void loadVideoAD() {
        if (current != null) {
            if (current.activity == currentActivity) {
                return;
            }
            current.onDestroy();
        }
        final APVideo video = new APVideo(currentActivity);
        current = video;
        video.postToMain(new Runnable() {
            @Override
            public void run() {
                String error = video.loadError(false);
                if (error != null) {
                    current = null;
                    if (listener != null) {
                        listener.loadFailed(error);
                    }
                    return;
                }
                video.ready = true;
                if (listener != null) {
                    listener.loadSuccess();
                }
            }
        }, 0);
    }

    public static boolean isReady() {
        return current != null && current.ready;
    }

    /** Plays the loaded video over activity; reports showFailed when none is ready. */
    public static void showVideoAD(Activity activity) {
        if (!isReady() || activity == null) {
            Log.w(TAG, "showVideoAD: no video ready");
            if (listener != null) {
                listener.showFailed(activity == null ? "no activity" : "video not ready");
            }
            return;
        }
        APVideo video = current;
        current = null;
        video.ready = false;
        video.play(activity);
    }

    private void play(Activity activity) {
        playerView = createADView("AD video", Color.BLACK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clicked();
                }
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(playerView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        postToMain(new Runnable() {
            @Override
            public void run() {
                detach(playerView);
                playerView = null;
                if (listener != null) {
                    listener.showComplete();
                }
                loadVideoAD();
            }
        }, PLAY_MILLIS);
    }

    /** Stops this video: its view goes, and it is no longer the loaded one. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        detach(playerView);
        playerView = null;
        ready = false;
        if (current == this) {
            current = null;
        }
    }
}
