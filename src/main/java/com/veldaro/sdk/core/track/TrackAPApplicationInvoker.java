/*
 * Watches activity lifecycles across the application and records foreground and background events
 * through APTrack.saveTrack. A shared count of resumed activities rises on each resume and falls
 * on each pause. Every change restarts two delayed checks on a static handler: after 5 s with no
 * resumed activity an inactive event is saved, and after 30 s a terminate event. Either check sets
 * a flag so the next resume saves an active event.
 */
package com.veldaro.sdk.core.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.veldaro.sdk.core.APApplicationInvoker;
import com.veldaro.sdk.core.APCore;
import com.veldaro.sdk.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class TrackAPApplicationInvoker implements APApplicationInvoker {

    private static final String TAG = "TrackAPApplicationInvoker";
    private static final int MSG_TERMINATE_CHECK = 0;
    private static final int MSG_INACTIVE_CHECK = 1;
    private static final int TERMINATE_DELAY_SECONDS = 30;
    private static final int INACTIVE_DELAY_SECONDS = 5;
    /**
     * Counts activities between onResume and onPause. When it is 0, nothing is on screen.
     */
    private static int resumedActivityCount = 0;
    private static TrackAPApplicationInvoker.LifecycleHandler lifecycleHandler = new TrackAPApplicationInvoker.LifecycleHandler();
    /**
     * Set by either check once the app is seen off screen, and cleared by the first resume after
     * that.
     */
    private static boolean pendingActiveReport = false;

    public TrackAPApplicationInvoker() {
    }

    public void onApplicationCreate(Application application) {
        LogUtils.i("TrackAPApplicationInvoker", "onApplicationCreate.");
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                TrackAPApplicationInvoker.resumedActivityCount++;
                this.scheduleChecks();
                // Example: the user leaves at t=0, the inactive event is saved at 5 s and
                // terminate at 30 s. Returning at 40 s then saves one active event.
                if (TrackAPApplicationInvoker.pendingActiveReport) {
                    TrackAPApplicationInvoker.pendingActiveReport = false;
                    LogUtils.i("TrackAPApplicationInvoker", "app just show on screen from background, track active data.");
                    APTrack.saveTrack(APCore.getContext(), "KASDK_STATUS_DOMAIN_TRACKING", 56004, "active", TrackAPApplicationInvoker.buildBaseParams(), TrackAPApplicationInvoker.class);
                }

            }

            public void onActivityPaused(Activity activity) {
                // Switching activities pauses A (count 0) and then resumes B (count 1) almost at
                // once, so the checks that fire later see 1 and record nothing.
                TrackAPApplicationInvoker.resumedActivityCount--;
                this.scheduleChecks();
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }

            // Clearing before posting keeps at most one message of each kind pending, so both
            // windows always measure from the latest resume or pause.
            private void scheduleChecks() {
                TrackAPApplicationInvoker.lifecycleHandler.removeMessages(MSG_INACTIVE_CHECK);
                TrackAPApplicationInvoker.lifecycleHandler.removeMessages(MSG_TERMINATE_CHECK);
                // The delays are the delay constants times 1000 (30 s, 5 s).
                TrackAPApplicationInvoker.lifecycleHandler.sendEmptyMessageDelayed(MSG_TERMINATE_CHECK, 30000L);
                TrackAPApplicationInvoker.lifecycleHandler.sendEmptyMessageDelayed(MSG_INACTIVE_CHECK, 5000L);
            }
        });
    }

    public void onApplicationAttachBaseContext(Context base, Application application) {
        LogUtils.i("TrackAPApplicationInvoker", "onApplicationAttachBaseContext.");
    }

    public void onApplicationTerminate(Application application) {
    }

    private static Map<String, Object> buildBaseParams() {
        Map<String, Object> info = new HashMap();
        info.put("appid", APCore.getAppID());
        info.put("channelid", APCore.getAppID());
        info.put("token", APCore.getToken());
        return info;
    }

    public static class LifecycleHandler extends Handler {
        public LifecycleHandler() {
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case MSG_TERMINATE_CHECK:
                    LogUtils.v("TrackAPApplicationInvoker", "receive terminated lifecycle check msg, checking...");
                    // Only a count of 0 at the moment the check fires counts. A return at 3 s
                    // restarts the timers, so neither event is recorded.
                    if (TrackAPApplicationInvoker.resumedActivityCount == 0) {
                        LogUtils.i("TrackAPApplicationInvoker", "no activity show on screen, treat app as terminated.");
                        APTrack.saveTrack(APCore.getContext(), "KASDK_STATUS_DOMAIN_TRACKING", 56006, "terminate", TrackAPApplicationInvoker.buildBaseParams(), TrackAPApplicationInvoker.class);
                        // The terminate event normally follows an inactive event for the same
                        // absence. Both set the flag, and the next resume clears it, so only one
                        // active event is recorded.
                        TrackAPApplicationInvoker.pendingActiveReport = true;
                    }
                    break;
                case MSG_INACTIVE_CHECK:
                    LogUtils.i("TrackAPApplicationInvoker", "receive background lifecycle check msg, checking...");
                    if (TrackAPApplicationInvoker.resumedActivityCount == 0) {
                        LogUtils.i("TrackAPApplicationInvoker", "no activity show on screen, treat app as become inactive.");
                        APTrack.saveTrack(APCore.getContext(), "KASDK_STATUS_DOMAIN_TRACKING", 56005, "inactive", TrackAPApplicationInvoker.buildBaseParams(), TrackAPApplicationInvoker.class);
                        TrackAPApplicationInvoker.pendingActiveReport = true;
                    }
            }

        }
    }
}
