/*
 * Publishing module that reads channel settings from PubConfig and starts the channel SDK named by
 * the configured channel. It also offers static entry points to pause the game, exit it, redeem a
 * code and load the in-app purchase list. Every channel SDK call is guarded by SdkPresenceChecker,
 * so a missing SDK skips its step instead of failing. Exit uses the first SDK found in a fixed
 * order, and redeem and IAP loading report every result, including failures, only through their
 * listeners.
 */
package com.veldaro.sdk.pub;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.veldaro.sdk.core.APCore;
import com.veldaro.sdk.core.APFuncModule;
import com.veldaro.sdk.core.others.ErrorCodes;
import com.veldaro.sdk.core.utils.CoreUtils;
import com.veldaro.sdk.core.utils.LogUtils;
import com.veldaro.sdk.core.utils.VolleyListener;
import com.veldaro.sdk.pub.listener.APIAPListener;
import com.veldaro.sdk.pub.listener.APRedeemListener;
import com.veldaro.sdk.pub.utils.PubConfig;
import com.veldaro.sdk.pub.utils.SdkPresenceChecker;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.elteria.paysdk.old.JGSDK;
import com.elteria.paysdk.old.common.JGCallBackListener;
import com.elteria.paysdk.old.model.UserEntity;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.InitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APPub extends APFuncModule {

    private final static String TAG = "APPub";
    /**
     * Holds the current module and keeps it reachable; only init assigns it.
     */
    private static APPub instance;

    /**
     * 初始化方法
     *
     * @param context
     * @param pubID
     * @param secret
     */
    @Keep
    public synchronized static void init(Activity context, String pubID, String secret) {
        // A second init destroys the old module before building the new one. synchronized keeps
        // two threads from both seeing null and creating two modules.
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
        instance = new APPub(context, pubID, secret);
    }

    /**
     * init is the only path that stores the module in the static field, so a module built directly
     * here is not destroyed by a later init.
     */
    public APPub(Context context, String pubID, String secret) {
        super(context, pubID, secret, true);
    }

    @Override
    protected void stuffInConstructor() {

    }

    /**
     * 初始化其他sdk
     */
    private void initThirdPartySdk() {
        // All channel values come from the PubConfig singleton. The switch matches the channel
        // name exactly and case-sensitively; unmatched names, "huawei" and "meizu" start nothing.
        LogUtils.i(TAG, "init third party sdk");

        PubConfig config = PubConfig.getInstance(APCore.getContext());
        String channelName = PubConfig.getInstance(APCore.getContext()).getChannelName();
        String channelAppID = config.getChannelAppId();
        String channelAppSecret = config.getChannelAppSecret();
        String channelAppKey = config.getChannelAppKey();

        LogUtils.i(TAG, "channelName: " + channelName);

        // With no channel name no SDK starts; a switch on a null String would throw
        // NullPointerException.
        if (channelName == null) {
            return;
        }

        switch (channelName) {
            case "xiaomi": {
                this.initXiaomiSdk(channelAppID, channelAppKey);
                break;
            }
            case "oppo": {
                if (SdkPresenceChecker.hasOppoSdk()) {
                    LogUtils.i(TAG, "oppo sdk init.");
                    // This SDK is initialised with the channel secret, not the app ID.
                    GameCenterSDK.init(channelAppSecret, APCore.getActivity());
                }
                break;
            }
            case "vivo": {
                this.initVivoSdk(channelAppID);
                break;
            }
            case "huawei":
            case "meizu": {
                break;
            }
            case "baidu": {
                if (SdkPresenceChecker.hasDuokuSdk() && SdkPresenceChecker.hasDuokuSdk()) {
                    LogUtils.i(TAG, "bdgame sdk init...");
                    try {
                        // The callback only logs the result. Exceptions from the call are caught,
                        // so a failing SDK does not stop module startup.
                        DKPlatform.getInstance().bdgameInit(APCore.getActivity(), new IDKSDKCallBack() {
                            @Override
                            public void onResponse(String response) {
                                LogUtils.i(TAG, "bdgame init complet, reuslt: " + response);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case "pailedi": {
                if (SdkPresenceChecker.hasJgSdk()) {
                    LogUtils.i(TAG, "pld sdk init, appid:" + channelAppID + ",channelID:" + channelAppSecret);
                    // The secret goes in as the second argument and is logged as the channel ID;
                    // the key is third.
                    JGSDK.getInstance().Initialization(APCore.getActivity(), channelAppID, channelAppSecret, channelAppKey, new JGCallBackListener() {
                        @Override
                        public void InitListener(JGCallBackEnum code, String msg) {
                            LogUtils.i(TAG, "pld init callback: " + msg);
                            // Login starts as soon as init calls back, whatever code that callback
                            // reports.
                            JGSDK.getInstance().Login();
                        }

                        @Override
                        public void LoginListener(JGCallBackEnum code, String msg, UserEntity user) {
                            //登录返回接口
                            LogUtils.i(TAG, "pld login callback: " + msg);
                        }

                        @Override
                        public void LogoutListener(JGCallBackEnum code, String msg) {
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Channel SDKs start from this hook rather than the empty constructor hook, so they read
     * channel values after the config is fetched.
     */
    @Override
    protected void stuffAfterConfigFetched() {
        this.initThirdPartySdk();
    }

    /**
     * Resume and pause reach only the statistics calls of DKPlatform, and only when it is bundled;
     * no other SDK gets lifecycle calls here.
     */
    @Override
    protected void activityOnResume(Activity activity) {
        LogUtils.i(TAG, "activity resume.");
        if (SdkPresenceChecker.hasDuokuSdk()) {
            DKPlatform.getInstance().resumeBaiduMobileStatistic(APCore.getContext());
        }
    }

    @Override
    protected void activityOnPause(Activity activity) {
        LogUtils.i(TAG, "activity pause.");
        if (SdkPresenceChecker.hasDuokuSdk()) {
            DKPlatform.getInstance().pauseBaiduMobileStatistic(APCore.getContext());
        }
    }

    /**
     * 暂停游戏
     *
     * @param context
     */
    @Keep
    public static void pauseGame(final Activity context) {
        // Only DKPlatform handles pause; without it this method just logs. Exceptions are logged
        // instead of being thrown to the game.
        LogUtils.i(TAG, "pauseGame...");
        if (SdkPresenceChecker.hasDuokuSdk()) {
            LogUtils.i(TAG, "baidu sdk exists, pause game using baidu sdk");

            try {
                DKPlatform.getInstance().bdgamePause(context, new IDKSDKCallBack() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.i(TAG, "baidu sdk pause invoke complete, response: " + response);
                    }
                });
            } catch (Exception e) {
                LogUtils.i(TAG, "an error occur while trying to invoke pauseGame using baidu sdk: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过pld sdk登出后退出游戏，没有pld sdk时直接退出
     *
     * @param context
     */
    private static void logoutPld(final Activity context) {
        // The exit call follows the try block, so the game exits even when Logout throws.
        if (SdkPresenceChecker.hasJgSdk()) {
            LogUtils.i(TAG, "pld sdk exists, logout using pld sdk.");
            try {
                JGSDK.getInstance().Logout();
            } catch (Exception e) {
                LogUtils.i(TAG, "an error occur while trying to logout using pld sdk: " + e.getMessage());
                e.printStackTrace();
            }
            CoreUtils.exitGame(context);
        } else {
            LogUtils.i(TAG, "no third party sdk exists, directly exit.");
            CoreUtils.exitGame(context);
        }
    }

    /**
     * 退出游戏
     *
     * @param context
     */
    @Keep
    public static void exitGame(final Activity context) {
        // SDKs are checked in a fixed order, DKPlatform, GameCenterSDK, then VivoUnionSDK, and
        // only the first present one handles exit. For example, with both GameCenterSDK and
        // VivoUnionSDK bundled, the GameCenterSDK branch runs. The SDK's callback performs the
        // exit, and an exception from the call exits directly so the player is not left stuck.
        LogUtils.i(TAG, "exitGame...");
        if (SdkPresenceChecker.hasDuokuSdk()) {
            LogUtils.i(TAG, "baidu sdk exists, exist game using baidu sdk.");
            try {
                DKPlatform.getInstance().bdgameExit(context, new IDKSDKCallBack() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.i(TAG, "baidu sdk exit invoke complete, response: " + response);
                        CoreUtils.exitGame(context);
                    }
                });
            } catch (Exception e) {
                LogUtils.i(TAG, "an error occur while trying to exit game using baidu sdk, error:" + e.getMessage());
                e.printStackTrace();
                CoreUtils.exitGame(context);
            }
        } else if (SdkPresenceChecker.hasOppoSdk()) {
            LogUtils.i(TAG, "oppo sdk exists, exit game using oppo sdk.");
            try {
                GameCenterSDK.getInstance().onExit(context, new GameExitCallback() {
                    @Override
                    public void exitGame() {
                        //exit complete.
                        CoreUtils.exitGame(context);
                    }
                });
            } catch (Exception e) {
                LogUtils.i(TAG, "an error occur while trying to exit game using oppo sdk, error: " + e.getMessage());
                e.printStackTrace();
                CoreUtils.exitGame(context);
            }
        } else if (SdkPresenceChecker.hasVivoSdk()) {
            LogUtils.i(TAG, "vivo sdk exists,exit game using vivo sdk.");
            try {
                VivoUnionSDK.exit(context, new VivoExitCallback() {
                    // A cancelled exit leaves the game running and calls nothing more.
                    public void onExitCancel() {
                        //exit cancel
                        LogUtils.i(TAG, "vivo exit cancel...");
                    }

                    public void onExitConfirm() {
                        //exit confirm
                        LogUtils.i(TAG, "vivo sdk exit confirm...");
                        CoreUtils.exitGame(context);
                    }
                });
            } catch (Exception e) {
                LogUtils.i(TAG, "an error occur while trying to exit game using vivo sdk, error: " + e.getMessage());
                e.printStackTrace();
                CoreUtils.exitGame(context);
            }
        } else {
            // None of the three exit SDKs is bundled, so the remaining path logs out when JGSDK is
            // present and then exits.
            APPub.logoutPld(context);
        }

    }

    @Keep
    private void callApplicationOnCreate(String appId) {
        if (SdkPresenceChecker.hasVivoSdk()) {
            LogUtils.i(TAG, "vivo sdk init with appID:" + appId);
            VivoUnionSDK.initSdk(APCore.getContext(), appId, false);
        }

    }

    @Keep
    private void onCreate(String channelAppId, String appKey) {
        // Completion and failure are only logged, and initXiaomiSdk goes on without waiting for
        // either.
        HyDJ.init(APCore.getContext(), channelAppId, appKey, new InitCallback() {
            @Override
            public void onInitCompleted() {
                LogUtils.i(TAG, "xiaomi sdk init completed.");
            }

            @Override
            public void onInitFail(String errMsg) {
                LogUtils.i(TAG, "xiaomi sdk init failed.");
            }
        });
    }

    @Override
    protected String getModuleConfigType() {
        // Given to the base class as this module's config type.
        return "PubConfig";
    }

    private void initXiaomiSdk(String channelAppId, String appKey) {
        if (SdkPresenceChecker.hasXiaomiSdk()) {
            LogUtils.i(TAG, "xiaomi sdk init with appID:" + channelAppId);
            // Init runs before onMainActivityCreate, which receives the activity APCore holds at
            // that moment.
            this.onCreate(channelAppId, appKey);
            HyDJ.getInstance().onMainActivityCreate(APCore.getActivity());
        }
    }

    private void initVivoSdk(String channelAppID) {
        this.callApplicationOnCreate(channelAppID);
    }

    /**
     * 使用兑换码兑换奖励
     *
     * @param context         Activity的上下文
     * @param redeemCode      兑换码
     * @param redeemListener APRedeemListener的引用
     */
    @Keep
    public static void redeemCode(final Activity context, final String redeemCode, final APRedeemListener redeemListener) {
        // There are three outcomes. A disabled module fails with 55002. A missing phone-state
        // permission shows a prompt and fails with 55010 at once. Otherwise the code and the
        // device IMEI are sent to the configured redeem API.
        LogUtils.i(TAG, "try to use this redeem code...");

        if (redeemListener == null) {
            throw new RuntimeException("listener should not be null");
        }

        //检查兑换码模块是否启用
        PubConfig config = PubConfig.getInstance(context);
        boolean moduleEnabled = config.isVoucherEnabled();
        String remoteAPI = config.getVoucherRedeemApi();
        if (!moduleEnabled) {
            redeemListener.redeemFailed(redeemCode, 55002, ErrorCodes.getErrorMsg(55002));
        } else if (!CoreUtils.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            //检查权限，如果无权限，先申请权限
            boolean silenceDenied = CoreUtils.isPermissionSlienceDenied(context, Manifest.permission.READ_PHONE_STATE);
            // The dialog cannot be cancelled, so only its button closes it. If the system will no
            // longer show the permission request, the button opens the app's settings page;
            // otherwise it asks for the permission directly.
            final Dialog dialog = new Dialog(context, R.style.appic_paySelectDialog);
            View view = context.getLayoutInflater().inflate(R.layout.appic_pub_permission_tips, null);
            Button button = (Button) view.findViewById(R.id.appic_pub_permission_tips_grantBtn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (silenceDenied) {
                        //如果选中不再提示（已被禁用），则跳转到应用详情页面，手动授权
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // NEW_TASK lets the settings screen start in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        try {
                            context.startActivity(intent);
                            Toast.makeText(context, "请点击'权限'条目，允许'电话'权限", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        CoreUtils.requestPermissions(context, Manifest.permission.READ_PHONE_STATE);
                    }

                    dialog.dismiss();
                }
            });

            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.show();

            // Failure is reported before the user acts on the dialog, so the caller must call
            // redeemCode again once permission is granted.
            redeemListener.redeemFailed(redeemCode, 55010, ErrorCodes.getErrorMsg(55010));
            return;
        } else {

            // keys and values pair up by index, giving {redeem_code: the code, udid: the IMEI}.
            String[] keys = new String[]{"redeem_code", "udid"};

            Object[] values = new Object[]{redeemCode, CoreUtils.getIMEI(context)};
            CoreUtils.requestAPI(context, remoteAPI, true, CoreUtils.buildMap(keys, values), new VolleyListener() {

                // before creates this dialog and after dismisses it, so it brackets the request.
                private ProgressDialog progressDialog;

                @Override
                public void success(Object response) {
                    try {
                        // The response is parsed as a JSON string. For example,
                        // {"code":200,"data":{"gold":100}} passes the map {gold=100} to
                        // redeemSuccess. Any other code gives 59998, and bad JSON or a missing
                        // field gives 59993.
                        JSONObject jsonObject = new JSONObject((String) response);
                        final int code = jsonObject.getInt("code");
                        if (code == 200) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            Map<String, Object> redeemReward = CoreUtils.jsonToMap(dataObject);
                            //调用道具兑换

                            redeemListener.redeemSuccess(redeemCode, redeemReward);
                        } else {
                            redeemListener.redeemFailed(redeemCode, 59998, ErrorCodes.getErrorMsg(59998));
                        }
                    } catch (JSONException e) {
                        redeemListener.redeemFailed(redeemCode, 59993, ErrorCodes.getErrorMsg(59993));
                    }
                }

                @Override
                public void error(String error) {
                    // Every transport error maps to 59994. cancel reports nothing, so a cancelled
                    // request never reaches the listener.
                    redeemListener.redeemFailed(redeemCode, 59994, ErrorCodes.getErrorMsg(59994));
                }

                @Override
                public void cancel() {
                    //do nothing
                }

                @Override
                public void before() {
                    this.progressDialog = new ProgressDialog(context);
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.setMessage("处理中，请稍候...");
                    this.progressDialog.show();
                }

                @Override
                public void after() {
                    this.progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * 获取用于内购的商品列表
     *
     * @param context
     * @param maxWaitMillis 最大等待时间，在这个时间内没有返回数据就会触发failed方法
     * @param listener
     */
    @Keep
    public static void loadIAPList(final Activity context, long maxWaitMillis, final APIAPListener listener) {

        // Polls PubConfig every 1500 ms until it is non-empty or maxWaitMillis runs out. With
        // 5000, checks run near 0, 1500, 3000 and 4500 ms, and 55011 is sent at 5000 if none
        // succeeded. A value of 0 or less fails at once without any check.
        if (context == null || context.getApplicationContext() == null) {
            listener.failed(59993, ErrorCodes.getErrorMsg(59993));
            return;
        }

        if (listener == null) {
            throw new RuntimeException("APIAPListener must not be null");
        }

        final Context appContext = context.getApplicationContext();

        new CountDownTimer(maxWaitMillis, 1500) {

            // Lets only one result through, so the listener gets success or failed exactly once.
            boolean completed = false;

            @Override
            public void onTick(long millisUntilFinished) {
                this.checkConfig();
            }

            @Override
            public void onFinish() {
                this.notifyFailed();
            }

            private void checkConfig() {
                PubConfig config = PubConfig.getInstance(appContext);
                if (config.isNotEmpty()) {

                    List<PubConfig.PaymentCashier> cashiers = config.getPaymentCashiers();
                    if (cashiers != null && cashiers.size() > 0) {
                        // Only the first cashier's IAP list is returned; with no cashiers an empty
                        // list is still sent as a success.
                        this.notifySuccess(cashiers.get(0).getIaps());
                    } else {
                        //no cashier, return an empty list
                        this.notifySuccess(new ArrayList<APIAP>());
                    }
                    // Stopping the timer keeps onFinish from running after a success.
                    this.cancel();
                }
            }

            private void notifyFailed() {
                if (!completed) {
                    completed = true;
                    listener.failed(55011, ErrorCodes.getErrorMsg(55011));
                }
            }

            private void notifySuccess(List<APIAP> iaps) {
                if (!completed) {
                    completed = true;
                    listener.success(iaps);
                }
            }

        }.start();
    }
}
