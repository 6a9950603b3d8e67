/*
 * Carries out the login dialog's network and timer work and turns raw results into listener
 * callbacks. Each request method stores the caller's listener in a per-request field and hands the
 * request to JGHttp, or, for phone login, to a thread of its own, together with one of the Handler
 * fields. It then returns the model itself as the Subscription, so unsubscribing any returned
 * subscription affects all of them. Each Handler reads its listener field only when a message
 * arrives, so the callback goes to whichever listener was stored last. unsubscribe clears those
 * fields and stops the countdown timer. The Handlers are built during construction, so the model
 * must be created on a thread with a Looper.
 */
package com.elteria.paysdk.view.login.contract;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elteria.paysdk.a.Subscription;
import com.elteria.paysdk.old.VersionManager;
import com.elteria.paysdk.old.common.BundleParams;
import com.elteria.paysdk.old.common.JGContext;
import com.elteria.paysdk.old.common.JGDeviceInfo;
import com.elteria.paysdk.old.common.JGHandlerStatus;
import com.elteria.paysdk.old.common.JGHttp;
import com.elteria.paysdk.old.common.JGSDKManage;
import com.elteria.paysdk.old.common.JGdb;
import com.elteria.paysdk.old.model.UserEntity;
import com.elteria.paysdk.old.utils.JGShareUtils;
import com.elteria.paysdk.old.utils.JGUtils;
import com.elteria.paysdk.view.login.listener.CheckBindStateListener;
import com.elteria.paysdk.view.login.listener.CountDownTimeListener;
import com.elteria.paysdk.view.login.listener.LoginListener;
import com.elteria.paysdk.view.login.listener.PhoneBindListener;
import com.elteria.paysdk.view.login.listener.PhoneLoginListener;
import com.elteria.paysdk.view.login.listener.ReSetPasswordListener;
import com.elteria.paysdk.view.login.listener.RegisterListener;
import com.elteria.paysdk.view.login.listener.SendMobileCodeListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel implements LoginContract.Model {

    /**
     * One slot per request kind: a second request of the same kind overwrites the first listener,
     * and responses to both then reach the newer one.
     */
    private LoginListener loginListener;
    private RegisterListener registerListener;
    private PhoneBindListener phoneBindListener;
    private CheckBindStateListener checkBindStateListener;
    private SendMobileCodeListener sendMobileCodeListener;
    private PhoneLoginListener phoneLoginListener;
    private CountDownTimeListener countDownTimeListener;
    private ReSetPasswordListener reSetPasswordListener;
    /**
     * hasCountDownTimeStart is true from the moment timer starts until its onFinish runs, and it
     * blocks a second countdown in between.
     */
    private CountDownTimer timer;
    private boolean hasCountDownTimeStart;

    /**
     * Set by unsubscribe and reported through isUnsubscribed; volatile, so a read on another
     * thread sees the write.
     */
    private volatile boolean unsubscribed;


    @Override
    public void unsubscribe() {
        unsubscribed = true;

        // countDownTimeListener is not among the cleared fields, so the onFinish call below still
        // reaches it.
        loginListener = null;
        registerListener = null;
        checkBindStateListener = null;
        phoneBindListener = null;
        sendMobileCodeListener = null;
        phoneLoginListener = null;
        reSetPasswordListener = null;

        if (null != timer) {
            // cancel stops further ticks. Calling onFinish by hand then resets
            // hasCountDownTimeStart so a later countdown can start, and it tells the countdown
            // listener through onFailed(0, "") that the countdown ended.
            timer.cancel();
            timer.onFinish();
            timer = null;
        }

    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }


    @Override
    public Subscription login(String name, String password,int loginType,LoginListener listener) {
        loginListener = listener;
        // The listener is stored before the request starts, so it is in place whenever
        // loginHandler receives the outcome.
        JGHttp.getInstance().loginSdk(name,  password, loginType,loginHandler);
        return this;
    }

    @Override
    public Subscription regist(String name, String password,RegisterListener listener) {
        registerListener=listener;
        JGHttp.getInstance().registSDK( name,  password, registerHandler );
        return this;
    }

    @Override
    public Subscription resetPasswrod(String phone,String code,String newPassword,ReSetPasswordListener listener) {
        reSetPasswordListener=listener;
        JGHttp.getInstance().resetPasswrod(phone, code,newPassword, resetPasswrodHandler);
        return this;
    }


    @Override
    public Subscription bindPhone(String phone, String code, String password, String bindType,PhoneBindListener listener) {
        phoneBindListener=listener;
        JGHttp.getInstance().binduser(phone,code,password,bindPhoneHandler,bindType);
        return this;
    }

    @Override
    public Subscription sendMobileCode(String phone,String sendType,SendMobileCodeListener listener) {
        sendMobileCodeListener=listener;
        JGHttp.getInstance().sendMobileCode(phone,sendType,sendMobileCodeHandler);
        return this;
    }

    @Override
    public Subscription checkBindState(String phone, String type, CheckBindStateListener listener) {
        checkBindStateListener=listener;
        // For type "login" no server check is made: the listener gets CHECKBINGSUCCESS
        // synchronously, before this method returns. Other types ask the server and answer through
        // checkBindStateCodeHandler.
        if (TextUtils.equals(type,"login")){
            if(null!=this.checkBindStateListener){
                this.checkBindStateListener.onSuccess(JGHandlerStatus.CHECKBINGSUCCESS, "");
            }
        }else {
            JGHttp.getInstance().checkBindState(phone,type, checkBindStateCodeHandler);
        }
        return this;
    }

    @Override
    public Subscription phoneLogin(final Context context, final String phone, final String code, PhoneLoginListener listener) {
        phoneLoginListener=listener;
        String gameId="";
        String channelId = "";
        String deviceId = "";
        String deviceType = "";
        String resolution = "";
        String game_build = "";
        String game_version = "";
        String network = "";
        String sdk_version = "";
        String sign = "";
        String system_type = "";
        String system_version = "";
        final Map<String,String> map = new HashMap<String,String>();
        // Seconds since the epoch as text, truncated, e.g. 1234567 ms becomes "1234"; the same
        // value is used for the sign and for the time field.
        final String time = (System.currentTimeMillis() / 1000) + "";

        gameId = JGContext.getInstance().mInitinfo.getGame_id();
        channelId = JGContext.getInstance().mInitinfo.getChannel_id();
        // DeviceUuidFactory is an inner class of JGDeviceInfo, so it needs an enclosing
        // JGDeviceInfo instance to be created.
        JGDeviceInfo.DeviceUuidFactory deviceUuid = new JGDeviceInfo().new DeviceUuidFactory(context);
        deviceId = deviceUuid.getDeviceUuid().toString();
        deviceType = JGDeviceInfo.getModel();
        resolution = JGDeviceInfo.getDisplayInfomation(context);
        game_build = JGUtils.getAppVersionCode(context) + "";
        game_version = JGUtils.getAppVersionName(context);
        network = JGDeviceInfo.getNetworkType(context);
        sdk_version = VersionManager.JGSDK_VERSION;
        // The sign is derived from the game id, the same time value sent below and the init info,
        // so these request fields must stay consistent with it.
        sign = BundleParams.getSign(context, JGContext.getInstance().mInitinfo.getGame_id(),
                time, JGContext.getInstance().mInitinfo);
        system_type = JGDeviceInfo.getOS();
        system_version = JGDeviceInfo.getAndroidVersion() + "";

        map.put("game_id", gameId);
        map.put("channel_id", channelId);
        map.put("device_id", deviceId);
        map.put("device_type", deviceType);
        map.put("device_resolution", resolution);
        map.put("game_build", game_build);
        map.put("game_version", game_version);
        map.put("network_type", network);
        map.put("sdk_version", sdk_version);
        map.put("sign", sign);
        map.put("system_type", system_type);
        map.put("system_version", system_version);
        map.put("time", time);
        // Sends the user id already stored for this context alongside the phone number and the
        // code.
        map.put("uid",JGShareUtils.getUserId(context));
        map.put("tel", phone);
        map.put("code", code);

        // The request runs off the calling thread; the result goes to phoneLoginHandler, which handles it
        // on the looper of the thread that built this model.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserEntity userEntity = null;
                String result = JGHttp.getInstance().submitPostData(
                        JGContext.PHONE_LOGIN, map, "utf-8");
                String msg = null;
                Message message = new Message();
                Gson gson = new Gson();
                try {
                    // A status of 1 means success, and data then holds the user JSON; any other
                    // status expects data to be a JSON object carrying msg.
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    String infoData = jsonObject.optString("data", "");
                    if (status == 1) {// 请求成功
                        userEntity = gson.fromJson(infoData, UserEntity.class);
                    } else if (status != 1) {// 请求失败
                        JSONObject failObject = new JSONObject(infoData);
                        // optString yields an empty string when msg is absent, so the default
                        // failure text appears only when msg stays null.
                        msg = failObject.optString("msg");
                    }
                } catch (JSONException e) {
                    // On bad JSON msg stays null, and phoneLoginHandler then reports the default "登录失败".
                    e.printStackTrace();
                    msg = null;
                }
                // 设置返回结果数据

                if (userEntity != null) {
                    message.what = 0;
                    message.obj = userEntity;
                    JGdb.getInstance().addUser(userEntity);
                    JGShareUtils.setUserId(context, userEntity.getUid());
                    JGShareUtils.setUserType(context, userEntity.getIstemp());
                } else {
                    message.what = 1;
                    message.obj = msg;
                }
                phoneLoginHandler.sendMessage(message);
            }
        }).start();
        return this;
    }

    @Override
    public Subscription countDownTimer(long millisInFuture, CountDownTimeListener listener) {

        // Only one countdown runs at a time: while one is running, further calls return without
        // starting another, and their listener is not stored.
        if (!hasCountDownTimeStart) {
            countDownTimeListener=listener;
            hasCountDownTimeStart = true;
            // Ticks every 1000 ms. onTick reports whole seconds by integer division, e.g. 42000 ms
            // gives "42S" and 41999 ms gives "41S".
            timer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    if(null!=countDownTimeListener){
                        countDownTimeListener.onSuccess(0, millisUntilFinished / 1000 + "S");
                    }
                }
                @Override
                public void onFinish() {
                    // Because the flag is cleared before the callback, a countdown started from
                    // within onFailed is accepted.
                    hasCountDownTimeStart = false;
                    if(null!=countDownTimeListener){
                        countDownTimeListener.onFailed(0, "");
                    }
                }
            };
            timer.start();
        }

        return this;
    }

    /**
     * The three failure codes pass msg.obj to onFailed, and it must be a String. Success passes an
     * empty info string. Any other code gets no callback.
     */
    private Handler loginHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String result = null;
            switch (msg.what){
                case JGHandlerStatus.LOGINFAILED:
                case JGHandlerStatus.PASSWORDERROR:
                case JGHandlerStatus.SESSIONTIMEOUT:
                    result = (String) msg.obj;
                    if(null!=loginListener){
                        loginListener.onFailed(msg.what, result);
                    }
                    break;
                case JGHandlerStatus.LOGINSUCCESS:
                    if(null!=loginListener){
                        loginListener.onSuccess(msg.what, "");
                    }
                    break;
            }
        }
    };

    private Handler registerHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 1000 and the repeat-bind code call toString on msg.obj, so they need a
                // non-null obj. Code 1003 casts it instead and lets null through.
                case 1000:
                    if(null!=registerListener){
                        registerListener.onFailed(msg.what, msg.obj.toString());
                    }
                    break;
                case 1003:
                    if(null!=registerListener){
                        registerListener.onFailed(msg.what, (String) msg.obj);
                    }
                    break;
                case JGHandlerStatus.ACCOUNTREGISTSUCCESS:
                    if(null!=registerListener){
                        registerListener.onSuccess(msg.what, "");
                    }
                    break;
                case JGHandlerStatus.BINDNORMALACCOUNTREPEAT:
                    if(null!=registerListener){
                        registerListener.onFailed(msg.what, msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Only CHECKCODESUCCESS counts as success; every other code is reported as a failure, with
     * msg.obj as the text.
     */
    private Handler bindPhoneHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case JGHandlerStatus.CHECKCODESUCCESS:
                    if(null!=phoneBindListener){
                        phoneBindListener.onSuccess(msg.what, "");
                    }
                    break;
                default:
                    if(null!=phoneBindListener){
                        phoneBindListener.onFailed(msg.what,(String) msg.obj);
                    }
                    break;
            }
        }

    };

    /**
     * Success forwards msg.obj as the info text, not an empty string; any other code is reported
     * as a failure.
     */
    private Handler sendMobileCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case JGHandlerStatus.MOBILECODESUCCESS:
                    if(null!=sendMobileCodeListener){
                        sendMobileCodeListener.onSuccess(msg.what,(String) msg.obj);
                    }
                    break;
                default:
                    if(null!=sendMobileCodeListener){
                        sendMobileCodeListener.onFailed(msg.what,(String) msg.obj);
                    }
                    break;

            }
        }
    };

    /**
     * Only CHECKBINGSUCCESS reaches the listener, with msg.obj as its text; other codes are not
     * forwarded.
     */
    private Handler checkBindStateCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case JGHandlerStatus.CHECKBINGSUCCESS:
                    if(null!=checkBindStateListener){
                        checkBindStateListener.onSuccess(msg.what,(String) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Only CHECKCODESUCCESS reaches the listener, with msg.obj as its text; other codes are not
     * forwarded.
     */
    private Handler resetPasswrodHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case JGHandlerStatus.CHECKCODESUCCESS:
                    if(null!=reSetPasswordListener){
                        reSetPasswordListener.onSuccess(msg.what, (String)msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * what 0 is the success case set by phoneLogin's thread: the identity upload runs first, then
     * onSuccess. Anything else reports code 1 with the server text or the default. With no
     * listener, nothing runs, the upload included.
     */
    private Handler phoneLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(null!=phoneLoginListener){
                if(msg.what==0){
                    JGSDKManage.getInstance().UploadIdentity("手机登录成功");
                    phoneLoginListener.onSuccess(msg.what, "登录成功");
                }else{
                    phoneLoginListener.onFailed(1, null!=msg.obj?(String)msg.obj:"登录失败");
                }
            }

        }
    };

}
