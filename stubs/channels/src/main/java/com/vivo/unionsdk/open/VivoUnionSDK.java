// Stand-in for the vivo union SDK (com.vivo.unionsdk.open): not the real SDK.
// It shows no vivo pages and takes no money: each call answers its callback on the main thread.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK(stand-in)";

    /** Payment cancelled: the stand-in never takes money. */
    private static final String CODE_PAY_CANCEL = "-1";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private VivoUnionSDK() {
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        Log.i(TAG, "init, appId: " + appId + ", debug: " + debug);
    }

    /**
     * Asks the player in a dialog whether to leave: confirm calls onExitConfirm, cancel calls
     * onExitCancel. Without a live activity it confirms straight away.
     */
    public static void exit(final Activity activity, final VivoExitCallback callback) {
        Log.i(TAG, "exit");
        if (activity == null || activity.isFinishing()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onExitConfirm();
                }
            });
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A plain Android dialog with fixed texts takes the place of the vivo SDK's own
                // exit screen.
                new AlertDialog.Builder(activity)
                        .setTitle("vivo游戏")
                        .setMessage("确定要退出游戏吗？")
                        .setCancelable(false)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                callback.onExitConfirm();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                callback.onExitCancel();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Pay entry. The stand-in takes no money: it always answers not paid with code "-1"
     * (cancelled).
     */
    public static void pay(Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback) {
        Log.i(TAG, "pay " + payInfo + ": stand-in, nothing paid");
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(payInfo.getTransNo(), false, CODE_PAY_CANCEL);
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
