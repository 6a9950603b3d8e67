// Stand-in for the OPPO game center SDK (com.nearme.game.sdk): not the real SDK.
// It shows no OPPO pages and takes no money: each call answers its callback on the main thread.
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {
    private static final String TAG = "GameCenterSDK(stand-in)";

    /** Payment cancelled: the stand-in never takes money. */
    private static final int CODE_PAY_CANCEL = 1004;

    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GameCenterSDK() {
    }

    /**
     * Only logs and ignores the app secret in this stub, whereas the real SDK initialises itself
     * with it.
     */
    public static void init(String appSecret, Context context) {
        Log.i(TAG, "init");
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the player in a dialog whether to leave; confirming calls the callback, cancelling
     * only closes the dialog. Without a live activity it calls the callback straight away.
     */
    public void onExit(final Activity activity, final GameExitCallback callback) {
        Log.i(TAG, "exit");
        if (activity == null || activity.isFinishing()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.exitGame();
                }
            });
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("OPPO游戏中心")
                        .setMessage("确定要退出游戏吗？")
                        .setCancelable(false)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                callback.exitGame();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    /**
     * Pay entry. The stand-in takes no money: it always answers onFailure with 1004 (cancelled).
     */
    public void doPay(Context context, final PayInfo payInfo, final ApiCallback callback) {
        Log.i(TAG, "pay " + payInfo + ": stand-in, nothing paid");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("stand-in: payment cancelled, nothing paid", CODE_PAY_CANCEL);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
