// Stand-in for the Baidu/Duoku single-player game SDK (com.duoku.platform.single): not the real SDK.
// It shows no Baidu pages and takes no money: each call answers its callback on the main thread.
package com.duoku.platform.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DKPlatform {
    private static final String TAG = "DKPlatform(stand-in)";

    /** Init succeeded (the code the app checks). */
    private static final int CODE_INIT_SUCCESS = 5001;
    /** The pause page was closed and the game goes on. */
    private static final int CODE_PAUSE_CLOSED = 5002;
    /** The player confirmed leaving the game. */
    private static final int CODE_EXIT_CONFIRM = 5003;
    /** Payment cancelled: the stand-in never takes money. */
    private static final int CODE_PAY_CANCEL = 3014;

    private static final DKPlatform INSTANCE = new DKPlatform();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DKPlatform() {
    }

    public static DKPlatform getInstance() {
        return INSTANCE;
    }

    public void invokeBDInitApplication(Application application) {
        Log.i(TAG, "application init");
    }

    public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode, IDKSDKCallBack callback) {
        Log.i(TAG, "init, landscape: " + landscape + ", mode: " + mode);
        answer(callback, response(CODE_INIT_SUCCESS, "init success", null));
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
        Log.i(TAG, "bdgame init");
        answer(callback, response(CODE_INIT_SUCCESS, "bdgame init success", null));
    }

    /**
     * Both statistics calls only log in this stub, whereas the real SDK records the play session
     * for its statistics.
     */
    public void resumeBaiduMobileStatistic(Context context) {
        Log.i(TAG, "statistics resumed");
    }

    public void pauseBaiduMobileStatistic(Context context) {
        Log.i(TAG, "statistics paused");
    }

    public void bdgamePause(Activity activity, IDKSDKCallBack callback) {
        Log.i(TAG, "bdgame pause");
        answer(callback, response(CODE_PAUSE_CLOSED, "pause page closed", null));
    }

    /**
     * Asks the player in a dialog whether to leave; confirming answers the callback, cancelling
     * only closes the dialog. Without a live activity it answers straight away.
     */
    public void bdgameExit(final Activity activity, final IDKSDKCallBack callback) {
        Log.i(TAG, "bdgame exit");
        final String confirmed = response(CODE_EXIT_CONFIRM, "exit confirmed", null);
        if (activity == null || activity.isFinishing()) {
            answer(callback, confirmed);
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("百度游戏")
                        .setMessage("确定要退出游戏吗？")
                        .setCancelable(false)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                callback.onResponse(confirmed);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    /**
     * Pay entry. The stand-in takes no money: it always answers cancelled (3014), echoing the
     * props' user data as "order_id".
     */
    public void invokePayCenterActivity(Context context, GamePropsInfo props, IDKSDKCallBack callback) {
        Log.i(TAG, "pay props " + props.getPropsId() + " for " + props.getUserdata() + ": stand-in, nothing paid");
        answer(callback, response(CODE_PAY_CANCEL, "stand-in: payment cancelled, nothing paid", props.getUserdata()));
    }

    private static String response(int code, String notice, String orderId) {
        JSONObject json = new JSONObject();
        try {
            json.put("function_code", code);
            json.put("notice", notice);
            if (orderId != null) {
                json.put("order_id", orderId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private void answer(final IDKSDKCallBack callback, final String response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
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
