// Stand-in for the Xiaomi single-player game SDK (com.xiaomi.hy.dj): not the real SDK.
// It shows no Xiaomi pages and takes no money: each call answers its callback on the main thread.
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HyDJ {
    private static final String TAG = "HyDJ(stand-in)";

    /** Payment cancelled: the stand-in never takes money. */
    private static final int CODE_PAY_CANCEL = -18004;

    private static final HyDJ INSTANCE = new HyDJ();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private HyDJ() {
    }

    /**
     * Always answers onInitCompleted and ignores appKey, so onInitFail is never called here, while
     * the real SDK can report a failed init through onInitFail.
     */
    public static void init(Context context, String appId, String appKey, final InitCallback callback) {
        Log.i(TAG, "init, appId: " + appId);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onInitCompleted();
            }
        });
    }

    public static HyDJ getInstance() {
        return INSTANCE;
    }

    public void onMainActivityCreate(Activity activity) {
        Log.i(TAG, "main activity created");
    }

    public void onTerminate(Application application) {
        Log.i(TAG, "terminate");
    }

    /**
     * Pay entry. The stand-in takes no money: it always answers onError with -18004
     * (cancelled).
     */
    public void pay(Activity activity, PurchaseInfo purchaseInfo, final PayResultCallback callback) {
        Log.i(TAG, "pay " + purchaseInfo + ": stand-in, nothing paid");
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(CODE_PAY_CANCEL, "stand-in: payment cancelled, nothing paid");
            }
        });
    }
}
