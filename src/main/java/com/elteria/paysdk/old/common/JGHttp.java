/*
 * A singleton client for the SDK's server API, built on xUtils HttpUtils. Each public operation
 * fills a Bundle and hands it to sendGet with a JGHTTPCallBackListener. Some operations first
 * store a Handler in the shared handler field. sendGet merges in the base parameters through
 * splice, picks GET or POST, unwraps the server's status/data envelope, and calls result or error.
 * The operation's listener then stores users through JGdb and JGShareUtils and reports back
 * through Handler messages or the inherited listener. submitPostData, getRequestData and
 * dealResponseResult form a separate, blocking HttpURLConnection path that skips the envelope and
 * the base parameters.
 */
package com.elteria.paysdk.old.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elteria.paysdk.old.model.DialogData;
import com.elteria.paysdk.old.model.HelpData;
import com.elteria.paysdk.old.model.PayInfo;
import com.elteria.paysdk.old.model.PayTypeModel;
import com.elteria.paysdk.old.model.RoleInfo;
import com.elteria.paysdk.old.model.UserEntity;
import com.elteria.paysdk.old.utils.JGJsonUtil;
import com.elteria.paysdk.old.utils.JGLogger;
import com.elteria.paysdk.old.utils.JGShareUtils;
import com.elteria.paysdk.old.utils.JGUtils;
import com.elteria.paysdk.old.view.JGProgressDialog;
import com.elteria.paysdk.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, mInitinfo, listener, mDialogData, getNowLoginUser and the URL constants are all used
 * here without being declared, so they come in through JGContext. mContext and mInitinfo must be
 * set before any request, because splice reads them to build the base parameters.
 */
public class JGHttp extends JGContext {

    private static final int TIMEOUT = 15000;

    /**
     * Shared instance, created lazily on the first getInstance call and never replaced afterwards.
     */
    private static JGHttp jghttp;

    /**
     * One-shot hand-off slot. registSDK, checkBindState, sendMobileCode, mobileLogin and loginSdk
     * write it just before calling sendGet, which reads it and clears it. Operations that don't
     * write it (defaultAccount, binduser, resetPasswrod and the rest) get no error-code messages
     * from sendGet, even when they pass their own handler.
     */
    private Handler handler;

    /**
     * Private so instances can only come from getInstance.
     */
    private JGHttp() {

    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * class lock, stops two threads that both saw null from creating two instances.
     */
    public static JGHttp getInstance() {
        if (jghttp == null) {
            synchronized (JGHttp.class) {
                if (jghttp == null) {
                    jghttp = new JGHttp();
                }
            }
        }
        return jghttp;
    }


    /**
     * 发送get请求；含密码的请求以 POST 表单发送
     */
    public void sendGet(Context context, String apiurl, Bundle params, final JGHTTPCallBackListener CallBack) {

        // 错误码消息只交给本次请求前设置的 handler，之后不设置 handler 的请求不再沿用它
        final Handler handler = this.handler;
        // Copying the field into a final local before clearing it ties this request's async
        // callback to the handler set for it. A later operation that overwrites this.handler
        // cannot redirect this request's error-code messages.
        this.handler = null;

        //判断当前网络是否可用
        if (!JGUtils.isOpenNetwork(context)) {
            JGLogger.HsgLog().e("Check NetWork ERROR!");
            // The offline case calls error synchronously on the caller's thread, before any
            // request is sent, so error may run before sendGet even returns.
            CallBack.error("当前网络不可用");
            return;
        }

        // A new HttpUtils is built per request, with a cache expiry of zero and a 5000 ms timeout
        // for this call only.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.configTimeout(5000);

        // splice has to run before the form is built, because it adds the base parameters into
        // params itself. That is how they end up in the POST body as well as the query. When
        // params is null, splice fills its own new Bundle, and post stays false.
        String query = splice(params);
        // 含密码的请求以 POST 表单发送（splice 已把基础参数加入 params），密码不进入地址
        boolean post = params != null && params.containsKey("password");
        RequestParams form = new RequestParams();
        if (post) {
            for (String key : params.keySet()) {
                // Values are turned into text with + "", so a null value is sent as the four
                // characters "null".
                form.addBodyParameter(key, params.get(key) + "");
            }
        }
        // The query carries no leading '?', so the separator has to be part of apiurl. Example: a
        // login with {account, password} posts to apiurl alone, while a call with {tel} goes to
        // apiurl followed by "tel=...&" plus the base parameters.
        String url = post ? apiurl : apiurl + query;
        // 参数中可能含有密码，只记录接口地址
        JGLogger.HsgLog().i("url = " + apiurl);
        httpUtils.send(post ? HttpRequest.HttpMethod.POST : HttpRequest.HttpMethod.GET, url, form, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String message) {
                JGLogger.HsgLog().e("Http Request Failure! :" + message);
                // The library's failure message goes to the caller as plain text, not JSON. That
                // is why every error listener below falls back when JSONObject parsing fails.
                CallBack.error(message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject object = null;
                try {
                    // The body is expected to be an envelope: status "1" passes the data object to
                    // result, status "0" passes it to error, and any other status gives a fixed
                    // error text. A missing status or data key throws JSONException and drops into
                    // the catch below.
                    object = new JSONObject(responseInfo.result);
                    JGLogger.HsgLog().i("result = " + object.toString());
                    String status = object.getString("status");

                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        String jsonData = object.getJSONObject("data").toString();
                        CallBack.result(jsonData);
                    } else if (!TextUtils.isEmpty(status) && status.equals("0")) {
                        String jsonData = object.getJSONObject("data").toString();
                        CallBack.error(jsonData);
                        // With no handler set for this request, CallBack.error above is the only
                        // notice the caller gets.
                        if (handler == null) {
                            return;
                        }
                        // msg and code are read from the same data object that was already passed
                        // to CallBack.error. Since error runs first, a listener that calls
                        // handleMessage handles its own message before the one queued here.
                        String msg = object.getJSONObject("data").getString("msg");
                        int errorcode = object.getJSONObject("data").getInt("code");
                        // Only these codes are forwarded: 1105, 1104, 1110 and 1101–1103 map to
                        // JGHandlerStatus constants with msg as obj, and 2104 is sent with what
                        // 2104 and no obj. Any other code sends nothing to the handler.
                        if (errorcode == 1105) {
                            Message message = Message.obtain();
                            message.what = JGHandlerStatus.BINDNORMALACCOUNTREPEAT;
                            message.obj = msg;
                            // sendMessage queues the message on the handler's looper. Many
                            // listeners below call handleMessage instead, which runs at once on
                            // the current thread.
                            handler.sendMessage(message);
                        } else if (errorcode == 2104) {
                            Message message = Message.obtain();
                            message.what = 2104;
                            handler.sendMessage(message);
                        } else if (errorcode == 1104) {
                            Message message = Message.obtain();
                            message.obj = msg;
                            message.what = JGHandlerStatus.PASSWORDERROR;
                            handler.sendMessage(message);
                        } else if (errorcode == 1110) {
                            Message message = Message.obtain();
                            message.what = JGHandlerStatus.SESSIONTIMEOUT;
                            message.obj = msg;
                            handler.sendMessage(message);
                        } else if (errorcode == 1101 || errorcode == 1102 || errorcode == 1103) {
                            Message message = Message.obtain();
                            message.what = JGHandlerStatus.LOGINFAILED;
                            message.obj = msg;
                            handler.sendMessage(message);
                        }
                    } else {
                        CallBack.error("返回数据错误");
                    }

                } catch (JSONException e) {
                    // Two ways lead here. If the body was not a JSON object, object is still null,
                    // getJSONArray throws NullPointerException, and the raw body goes to result: a
                    // body "ok" yields result("ok"). If data is an array,
                    // {"status":"1","data":[...]} makes getJSONObject throw, and the array text
                    // goes to result.
                    try {
                        e.printStackTrace();
                        String jsonData = object.getJSONArray("data").toString();
                        CallBack.result(jsonData);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        CallBack.error("返回参数非JSON格式");
                    } catch (NullPointerException n) {
                        CallBack.result(responseInfo.result);
                    }
                }
            }
        });


    }

    /**
     * 参数拼接
     */
    public static String splice(Bundle params) {
        // Adds to the caller's Bundle rather than a copy, so afterwards params also holds the base
        // parameters. Bundle.putAll replaces keys that are already present, so a base parameter
        // wins over a caller key with the same name.
        if (params == null) {
            params = new Bundle();
        }
        //添加基础参数
        params.putAll(BundleParams.BaseParams(mContext, mInitinfo));
        String str = "";
        for (String key : params.keySet()) {
            // Only values are URL-encoded, keys are not. The pairs follow the Bundle's keySet
            // order, not the order they were put in.
            str += key + "=" + URLEncoder.encode(params.get(key) + "") + "&";
        }
        // Removes the trailing '&'. Example: {a=1, b="x y"} builds "a=1&b=x+y&", which becomes
        // "a=1&b=x+y".
        return str.substring(0, str.length() - 1);
    }


    /**
     * 初始化SDK
     */
    public void initSDK() {
        // The activation call sends only the base parameters, since splice fills a fresh Bundle
        // for the null argument.
        sendGet(mContext, URLACTIVATE, null, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {

                if (!TextUtils.isEmpty(result)) {
                    JGLogger.HsgLog().i("初始化成功");
                    try {
                        JSONObject object = new JSONObject(result);
                        // optString returns "" for a missing key, so an absent need_ident or
                        // is_tourist is stored as false, the same as any value other than "1".
                        String openIdentity = object.optString("need_ident");
                        String switchTmpUser = object.optString("is_tourist");
                        if (openIdentity.equals("1")) {
                            JGShareUtils.setOpenIdentity(mContext, true);
                        } else {
                            JGShareUtils.setOpenIdentity(mContext, false);
                        }

                        if (switchTmpUser.equals("1")) {
                            JGShareUtils.setOpenSwitchTmpUser(mContext, true);
                        } else {
                            JGShareUtils.setOpenSwitchTmpUser(mContext, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sits after the try, so success is reported even when the data could not be
                    // parsed into the two flags. Only an empty result or a request error counts as
                    // failure.
                    listener.InitListener(JGCallBackListener.JGCallBackEnum.WX_INITIALIZE_SUCCESS, "初始化成功");
                } else {
                    JGLogger.HsgLog().i("初始化失败");
                    listener.InitListener(JGCallBackListener.JGCallBackEnum.WX_INITIALIZE_FAILURE, "初始化失败");
                }
            }

            @Override
            public void error(String result) {
                JGLogger.HsgLog().i("初始化失败");
                listener.InitListener(JGCallBackListener.JGCallBackEnum.WX_INITIALIZE_FAILURE, "初始化失败");
            }
        });
    }

    /**
     * 账号注册
     */
    public void registSDK(final String user, final String password, final Handler handler) {
        // Set right before sendGet so that a status "0" reply with a matching code also reaches
        // this handler through a queued message.
        this.handler = handler;
        final JGProgressDialog pd = new JGProgressDialog();
        pd.show(mContext, "注册中...");
        Bundle bundle = new Bundle();
        bundle.putString("account", user);
        bundle.putString("password", password);

        sendGet(mContext, URLREGIST, bundle, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {
                JGLogger.HsgLog().i("账号注册成功；result = " + result);

                Message message = Message.obtain();
                try {
                    // The server reply doesn't supply the password kept in JGdb. The one the user
                    // typed is attached before the entity is stored and before the uid is saved as
                    // the current user.
                    UserEntity entity = new Gson().fromJson(result, UserEntity.class);
                    if (entity != null) {
                        entity.setPassword(password);
                        JGdb.getInstance().addUser(entity);
                        JGShareUtils.setUserId(mContext, entity.getUid());
                        message.obj = entity;
                        message.what = JGHandlerStatus.ACCOUNTREGISTSUCCESS;
                    } else {
                        message.obj = "注册失败";
                        // 1003 is the what shared with error() below, so the handler sees a null
                        // entity and a server rejection the same way.
                        message.what = 1003;
                    }
                    // Runs the handler's code at once, on the thread running this callback, rather
                    // than queueing a message. When Gson throws, no message is delivered, but the
                    // dialog is still dismissed below.
                    handler.handleMessage(message);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            }

            @Override
            public void error(String result) {
                JGLogger.HsgLog().i("账号注册失败；result = " + result);
                String msg = result;
                try {
                    JSONObject object = new JSONObject(result);
                    // On a status "0" reply, result is the data object and msg becomes its "msg"
                    // (or "" if that key is missing). When result is the library's plain failure
                    // text, parsing fails, and the Throwable catch keeps that text as msg.
                    msg = object.optString("msg");
                } catch (Throwable e) {
                    JGLogger.HsgLog().i("账号注册失败；result = " + result);
                }
                Message message = Message.obtain();
                message.obj = msg;
                message.what = 1003;
                handler.handleMessage(message);
                pd.dismiss();
            }
        });
    }

    /**
     * 检测手机号绑定状态
     */
    public void checkBindState(String phoneNO, final String bindType, Handler handler) {
        this.handler = handler;
        final JGProgressDialog pd = new JGProgressDialog();
        pd.show(mContext, "检测手机状态...");
        Bundle bundle = new Bundle();
        bundle.putString("tel", phoneNO);

        sendGet(mContext, URLCHECKBINGSTATE, bundle, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {
                JGLogger.HsgLog().i("检测手机号的绑定状态；result = " + result);
                pd.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    // This "status" comes from the data object passed on by sendGet, not from the
                    // outer envelope, which was already "1" to reach result.
                    int state = object.getInt("status");
                    switch (bindType) {
                        // For "reg" and "bind" the number must be free (state 0) to go on; for
                        // "find" it must already be bound (state 1). Any other bindType does
                        // nothing.
                        case "reg":
                        case "bind":
                            if (state == 0) {
                                Message message = Message.obtain();
                                message.what = JGHandlerStatus.CHECKBINGSUCCESS;
                                handler.handleMessage(message);
                            } else {
                                Toast.makeText(mContext, "该手机号已绑定", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "find":
                            if (state == 1) {
                                Message message = Message.obtain();
                                message.what = JGHandlerStatus.CHECKBINGSUCCESS;
                                handler.handleMessage(message);
                            } else {
                                Toast.makeText(mContext, "该手机号未绑定账号", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String result) {
                JGLogger.HsgLog().i("检测手机号的绑定状态失败；result = " + result);
                // Only the dialog is closed here. Any handler notice for a rejected number comes
                // from the queued error-code message in sendGet.
                pd.dismiss();
            }
        });
    }

    /**
     * 发送手机验证码
     */
    public void sendMobileCode(String phoneNO, String sendType, final Handler handler) {
        // Every variant with "bind" in it is sent as plain "bind": "normalbind" and "paybind" both
        // become "bind".
        if (sendType.contains("bind")) {
            sendType = "bind";
        }
        this.handler = handler;
        Bundle bundle = new Bundle();
        bundle.putString("tel", phoneNO);
        bundle.putString("sendtype", sendType);

        sendGet(mContext, URLSENDMOBILECODE, bundle, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {
                JGLogger.HsgLog().i("发送验证码成功；result = " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("msg");
                    Message message = Message.obtain();
                    message.what = JGHandlerStatus.MOBILECODESUCCESS;
                    message.obj = msg;
                    handler.handleMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String result) {
                // A failed send is only logged and no handler message goes out here. There is no
                // progress dialog to close.
                JGLogger.HsgLog().i("发送验证码失败；result = " + result);
            }
        });
    }

    /**
     * 手机注册
     */
    public void mobileLogin(String phoneNO, String code, final String password, Handler handler) {
        this.handler = handler;
        final JGProgressDialog pd = new JGProgressDialog();
        pd.show(mContext, "注册中...");
        Bundle bundle = new Bundle();
        bundle.putString("tel", phoneNO);
        bundle.putString("password", password);
        bundle.putString("code", code);

        sendGet(mContext, URLMOBILELOGIN, bundle, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {
                JGLogger.HsgLog().i("手机注册成功；result = " + result);
                try {
                    // Dismissed first, so the dialog closes even when the lines below throw. Any
                    // exception is swallowed, and the handler then gets no message at all.
                    pd.dismiss();
                    UserEntity entity = new Gson().fromJson(result, UserEntity.class);

                    // Only the listed fields are copied into a fresh entity, and the typed
                    // password is set on it. Any other field in the reply is not stored in JGdb.
                    UserEntity userEntity = new UserEntity();
                    userEntity.setAccount(entity.getAccount());
                    userEntity.setIstemp(entity.getIstemp());
                    userEntity.setSessionid(entity.getSessionid());
                    userEntity.setSessiontime(entity.getSessiontime());
                    userEntity.setUid(entity.getUid());
                    userEntity.setPassword(password);
                    userEntity.setUser_ident(entity.getUser_ident());

                    JGdb.getInstance().addUser(userEntity);
                    JGShareUtils.setUserId(mContext, entity.getUid());
                    handler.sendEmptyMessage(JGHandlerStatus.CHECKCODESUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(String result) {
                JGLogger.HsgLog().i("手机注册失败；result = " + result);
                pd.dismiss();
            }
        });
    }

    /**
     * 账号密码登录
     */
    public void loginSdk(final String account, final String password, final int Type, final Handler handler) {
        this.handler = handler;
        final JGProgressDialog pd = new JGProgressDialog();
        // Type 1 is an interactive login and shows the dialog. Type 0 is a silent automatic login:
        // its dialog is never shown, but dismiss is still called on it.
        if (Type == 1) {
            pd.show(mContext, "登录中...");
        }

        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("password", password);
        sendGet(mContext, URLLOGIN, bundle, new JGHTTPCallBackListener() {
            @Override
            public void result(final String result) {
                JGLogger.HsgLog().i("登录成功：result = " + result);

                Message message = Message.obtain();
                try {
                    pd.dismiss();
                    UserEntity entity = new Gson().fromJson(result, UserEntity.class);
                    if (entity != null) {
                        entity.setPassword(password);
                        JGdb.getInstance().addUser(entity);
                        JGShareUtils.setUserId(mContext, entity.getUid());
                        // The istemp value is also saved as the user type, for both temporary and
                        // normal accounts.
                        JGShareUtils.setUserType(mContext, entity.getIstemp());
                        // A "TmpUser" account is stored and made current, but the handler gets no
                        // message for it.
                        if (!entity.getIstemp().equals("TmpUser")) {
                            if (Type == 0) {
                                message.what = JGHandlerStatus.AUTOLIGINSUCCESS;
                                message.obj = entity;
                                // The automatic-login success carries the entity and arrives 800
                                // ms later. The interactive success is sent at once with no obj.
                                handler.sendMessageDelayed(message, 800);
                            } else {
                                message.what = JGHandlerStatus.LOGINSUCCESS;
                                handler.sendMessage(message);
                            }
                        }
                    } else {
                        CommonUtils.showToast(mContext, "登录失败");
                        listener.LoginListener(JGCallBackListener.JGCallBackEnum.WX_LOGIN_FAILURE, "登录失败", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String result) {
                JGLogger.HsgLog().i("登录失败：result = " + result);
                // If result is JSON without a "msg" key, optString makes msg "", so the toast is
                // skipped and the listener gets an empty message. If result is not JSON, the
                // default text is kept.
                String msg = "登录失败";
                try {
                    JSONObject object = new JSONObject(result);
                    msg = object.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException n) {
                    n.printStackTrace();
                }
                if (!TextUtils.isEmpty(msg)) {
                    CommonUtils.showToast(mContext, msg);
                }
                listener.LoginListener(JGCallBackListener.JGCallBackEnum.WX_LOGIN_FAILURE, msg, null);
                pd.dismiss();
            }
        });
    }

    /**
     * 默认游客登录
     */
    public void defaultAccount(final int type, final Handler handler) {
        // Does not set this.handler, so sendGet maps no error codes for this request. Failures
        // reach the caller only through error() below.
        JGProgressDialog pd = new JGProgressDialog();
        if (type == 0) {
            pd.show(mContext, "登录中...");
        }
        final JGProgressDialog progressDialog = pd;

        sendGet(mContext, URLDEFAULTTACCOUNT, null, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {
                JGLogger.HsgLog().i("游客登录成功：result = " + result);
                try {
                    progressDialog.dismiss();
                    UserEntity entity = new Gson().fromJson(result, UserEntity.class);
                    UserEntity userEntity = new UserEntity();
                    userEntity.setAccount(entity.getAccount());
                    userEntity.setIstemp(entity.getIstemp());
                    userEntity.setSessionid(entity.getSessionid());
                    userEntity.setSessiontime(entity.getSessiontime());
                    userEntity.setUid(entity.getUid());
                    // Unlike the other logins, the stored password comes from the server reply,
                    // because a guest account has none typed in.
                    userEntity.setPassword(entity.getPassword());
                    userEntity.setUser_ident(entity.getUser_ident());

                    JGdb.getInstance().addUser(userEntity);

                    JGShareUtils.setUserId(mContext, entity.getUid());
                    if (0 == type) {
                        // Type 0 finishes by going through JGSDKManage.UploadIdentity; type 1 only
                        // tells the handler. Any other type stores the user and reports nothing.
                        JGSDKManage.getInstance().UploadIdentity("游客登录成功");
                    } else if (1 == type) {
                        Message message = Message.obtain();
                        message.what = JGHandlerStatus.GENERATETEMSUCCESS;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while storing the guest goes down the same failure path, so
                    // the caller still gets exactly one failure notice. The dialog is dismissed a
                    // second time in error().
                    error(result);
                }

            }

            @Override
            public void error(String result) {
                JGLogger.HsgLog().i("游客登录失败：result = " + result);
                progressDialog.dismiss();
                if (0 == type) {
                    listener.LoginListener(JGCallBackListener.JGCallBackEnum.WX_LOGIN_FAILURE, "游客登录失败", null);
                } else if (1 == type) {
                    Message message = Message.obtain();
                    message.what = JGHandlerStatus.LOGINFAILED;
                    message.obj = "游客登录失败";
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 游客绑定手机号
     */
    public void binduser(String phoneNO, String code, final String password, final Handler handler, final String bindType) {
        final JGProgressDialog pd = new JGProgressDialog();
        pd.show(mContext, "绑定中...");

        Bundle bundle = new Bundle();
        bundle.putString("tel", phoneNO);
        bundle.putString("code", code);
        bundle.putString("password", password);
        // The account being bound is the current login from getNowLoginUser, read when the request
        // is built, not when the reply arrives.
        bundle.putString("tmpuser", getNowLoginUser().getAccount());

        sendGet(mContext, URLBINDUSER, bundle, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {
                JGLogger.HsgLog().i("绑定手机成功：result = " + result);

                try {
                    pd.dismiss();

                    UserEntity entity = new Gson().fromJson(result, UserEntity.class);

                    UserEntity userEntity = new UserEntity();
                    userEntity.setAccount(entity.getAccount());
                    userEntity.setIstemp(entity.getIstemp());
                    userEntity.setSessionid(entity.getSessionid());
                    userEntity.setSessiontime(entity.getSessiontime());
                    userEntity.setUid(entity.getUid());
                    userEntity.setPassword(password);
                    userEntity.setUser_ident(entity.getUser_ident());

                    JGdb.getInstance().addUser(userEntity);
                    JGShareUtils.setUserId(mContext, entity.getUid());
                    Message message = Message.obtain();
                    message.what = JGHandlerStatus.CHECKCODESUCCESS;
                    handler.sendMessage(message);

                    if (bindType.equals("normalbind") || !bindType.equals("paybind")) {
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when the reply can't be turned into a user. The handler gets 1003
                    // with the reply's "msg", or "" if that key is missing, or the default text if
                    // the reply is not JSON.
                    String msg = "绑定失败";
                    try {
                        JSONObject object = new JSONObject(result);
                        msg = object.optString("msg");
                    } catch (JSONException je) {
                        je.printStackTrace();
                    } catch (NullPointerException n) {
                        n.printStackTrace();
                    }
                    Message message = Message.obtain();
                    message.obj = msg;
                    message.what = 1003;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void error(String result) {
                JGLogger.HsgLog().i("绑定手机失败：result = " + result);
                String msg = "绑定失败";
                try {
                    JSONObject object = new JSONObject(result);
                    msg = object.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException n) {
                    n.printStackTrace();
                }
                Message message = Message.obtain();
                message.obj = msg;
                message.what = 1003;
                handler.sendMessage(message);
                pd.dismiss();
            }
        });
    }


    /**
     * 重置密码
     */
    public void resetPasswrod(String phoneNum, String code, final String password, final Handler handler) {

        // No progress dialog, and this.handler is not set, so all results arrive only through the
        // messages sent below.
        Bundle bundle = new Bundle();
        bundle.putString("tel", phoneNum);
        bundle.putString("code", code);
        bundle.putString("password", password);

        sendGet(mContext, RESETPASSWORD, bundle, new JGHTTPCallBackListener() {

            @Override
            public void result(String result) {
                JGLogger.HsgLog().i("重置密码成功：result = " + result);
                try {
                    UserEntity entity = new Gson().fromJson(result, UserEntity.class);

                    UserEntity userEntity = new UserEntity();
                    userEntity.setAccount(entity.getAccount());
                    userEntity.setIstemp(entity.getIstemp());
                    userEntity.setSessionid(entity.getSessionid());
                    userEntity.setSessiontime(entity.getSessiontime());
                    userEntity.setUid(entity.getUid());
                    userEntity.setPassword(password);
                    userEntity.setUser_ident(entity.getUser_ident());
                    // The user is stored in JGdb, but unlike the login paths, setUserId is not
                    // called here.
                    JGdb.getInstance().addUser(userEntity);

                    JGSDKManage.getInstance().UploadIdentity("登录成功");
                    handler.sendEmptyMessage(JGHandlerStatus.CHECKCODESUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.obj = "重置密码失败";
                    // Both failure paths use what 1 here, not the 1003 used by registration and
                    // binding.
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void error(String result) {
                String msg = "重置密码失败";
                try {
                    JSONObject object = new JSONObject(result);
                    msg = object.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException n) {
                    n.printStackTrace();
                }
                Message message = Message.obtain();
                message.obj = msg;
                message.what = 1;
                handler.sendMessage(message);
                JGLogger.HsgLog().i("重置密码失败：result = " + result);
            }
        });
    }

    /**
     * 获取弹框数据
     */
    public void getDialogData() {
        final JGProgressDialog pd = new JGProgressDialog();
        pd.show(mContext, "初始化中...");

        sendGet(mContext, URLDIALOGDATA, null, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {
                try {
                    pd.dismiss();
                    if (!TextUtils.isEmpty(result)) {
                        JGLogger.HsgLog().i("DialogData : " + result);
                        // The parsed data is kept in the inherited mDialogData, and initialization
                        // success is reported from here as well as from initSDK.
                        mDialogData = new Gson().fromJson(result, DialogData.class);

                        listener.InitListener(JGCallBackListener.JGCallBackEnum.WX_INITIALIZE_SUCCESS, "初始化成功");
                    } else {
                        listener.InitListener(JGCallBackListener.JGCallBackEnum.WX_INITIALIZE_FAILURE, "初始化失败");
                    }
                } catch (Exception e) {
                    listener.InitListener(JGCallBackListener.JGCallBackEnum.WX_INITIALIZE_FAILURE, "初始化失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String result) {
                pd.dismiss();
                listener.InitListener(JGCallBackListener.JGCallBackEnum.WX_INITIALIZE_FAILURE, "初始化失败");
            }
        });
    }

    /**
     * 获取帮助信息
     */
    public void getHelpData(final Handler handler) {
        sendGet(mContext, URLHELPINFO, null, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {
                JGLogger.HsgLog().i("获取帮助信息成功：result = " + result);
                try {
                    if (!TextUtils.isEmpty(result)) {
                        HelpData helpData = new Gson().fromJson(result, HelpData.class);
                        Message message = Message.obtain();
                        message.what = JGHandlerStatus.HELPINFOSUCCESS;
                        message.obj = helpData;
                        // Delivered at once through handleMessage. An empty result sends nothing,
                        // and so does a failure, which is only logged.
                        handler.handleMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String result) {
                JGLogger.HsgLog().i("获取帮助信息失败：result = " + result);
            }
        });
    }

    /**
     * 获取支付订单信息
     */
    public void getPayOrder(PayInfo payInfo, final Handler handler) {
        final JGProgressDialog pd = new JGProgressDialog();
        pd.show(mContext, "创建订单中...");

        Bundle bundle = new Bundle();
        bundle.putString("cp_order_id", payInfo.getOrder());
        bundle.putString("role_id", payInfo.getRoleid());
        bundle.putString("role_name", payInfo.getRolename());
        bundle.putString("server_id", payInfo.getServerid());
        bundle.putString("money", payInfo.getMoney());
        // These fields are turned into text with + "", so a null value is sent as "null". The five
        // fields above are put in as they are.
        bundle.putString("product_id", payInfo.getProductId() + "");
        bundle.putString("product_name", payInfo.getProductName() + "");
        bundle.putString("buy_type", payInfo.getBuy_type() + "");
        bundle.putString("gold", payInfo.getGold() + "");
        bundle.putString("ext", payInfo.getExtraInfo() + "");

        sendGet(mContext, URLGETPAYORDER, bundle, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {

                // obtainMessage ties the message to this handler, and the finally block sends it
                // exactly once on every path.
                Message message = handler.obtainMessage();

                try {
                    pd.dismiss();
                    JSONObject object = new JSONObject(result);
                    // 校验返回数据中含有订单号
                    object.getString("order_id");

                    message.what = JGHandlerStatus.ORDERSUCCESS;
                    // On success the handler gets the whole data JSON text, not a parsed object. A
                    // missing order_id sends what 1 with no obj.
                    message.obj = result;
                } catch (Exception e) {
                    message.what = 1;
                    e.printStackTrace();
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void error(String result) {
                String msg = "创建订单失败";
                try {
                    JSONObject object = new JSONObject(result);
                    msg = object.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException n) {
                    n.printStackTrace();
                }
                Message message = Message.obtain();
                message.obj = msg;
                message.what = 1;
                handler.sendMessage(message);
                JGLogger.HsgLog().i("创建订单失败：result = " + result);
                pd.dismiss();
            }
        });
    }

    /**
     * 获取支付类型
     */
    public void getPayType(final Handler handler) {
        final JGProgressDialog pd = new JGProgressDialog();
        pd.show(mContext, "获取支付链接...");

        sendGet(mContext, URLGETPAYTYPE, null, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {
                JGLogger.HsgLog().i("获取支付类型成功：result = " + result);

                Message message = handler.obtainMessage();

                try {
                    pd.dismiss();
                    List<PayTypeModel> payTypeModels;
                    // When the server's data is a JSON array, it reaches this listener through
                    // sendGet's array fallback.
                    payTypeModels = JGJsonUtil.jsonToList(result, PayTypeModel.class);
                    message.what = JGHandlerStatus.PAYTYPEURL;
                    message.obj = payTypeModels;
                } catch (Exception e) {
                    message.what = 1;
                    e.printStackTrace();
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void error(String result) {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = "获取支付类型失败";
                handler.sendMessage(message);
                JGLogger.HsgLog().i("获取支付类型失败：result = " + result);
                pd.dismiss();
            }
        });
    }

    /**
     * 查询订单结果
     *
     * @param orderId 订单号
     * @param cancel  失败时是否按支付取消回调
     */
    public void checkOrderResult(final String orderId, final boolean cancel) {
        final JGProgressDialog pd = new JGProgressDialog();
        pd.show(mContext, "获取支付结果...");

        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        sendGet(mContext, URLGETPAYRESULT, bundle, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {
                JGLogger.HsgLog().i("查询订单结果成功：result = " + result);
                try {
                    pd.dismiss();
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    // Any successful reply counts as paid and passes the data's "msg" with the
                    // order id. With no pay listener registered, the outcome is only logged.
                    if (JGSDKManage.getInstance().getJGCallPayListener() != null) {
                        JGSDKManage.getInstance().getJGCallPayListener().PayListener(JGCallBackListener.JGCallBackEnum.WX_PAY_SUCCESS, msg, orderId);
                    }
                    JGLogger.HsgLog().i("查询订单结果：message = " + msg);
                } catch (Exception e) {
                    JGLogger.HsgLog().e("查询订单结果：message = " + (e != null ? e.getMessage() : result));
                }
            }

            @Override
            public void error(String result) {
                JGLogger.HsgLog().i("查询订单结果失败：result = " + result);
                pd.dismiss();
                String msg = result;
                try {
                    JSONObject object = new JSONObject(result);
                    msg = object.optString("msg");
                    JGLogger.HsgLog().i("查询订单结果：message = " + msg);
                } catch (JSONException je) {
                    JGLogger.HsgLog().e("查询订单结果：message = " + (je != null ? je.getMessage() : result));
                }
                if (JGSDKManage.getInstance().getJGCallPayListener() != null) {
                    // The caller's cancel flag decides whether a failed lookup is reported as a
                    // closed payment or a failed one. msg is the data's "msg", or the raw failure
                    // text when it is not JSON.
                    JGSDKManage.getInstance().getJGCallPayListener().PayListener(cancel ? JGCallBackListener.JGCallBackEnum.WX_PAY_CLOSE : JGCallBackListener.JGCallBackEnum.WX_PAY_FAILURE, msg, orderId);
                }
            }
        });
    }


    /**
     * 上报角色信息
     */
    public void uploadRoleInfo(RoleInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("role_id", info.getRole_id());
        bundle.putString("role_name", info.getRole_name());
        bundle.putString("level", info.getLevel());
        bundle.putString("server_id", info.getServer_id());

        // Fire-and-forget: both outcomes are only logged, and nothing is reported to the caller.
        sendGet(mContext, UPLOAD_ROLEINFO, bundle, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {
                JGLogger.HsgLog().i("上报角色信息成功：result = " + result);
            }

            @Override
            public void error(String result) {
                JGLogger.HsgLog().i("上报角色信息失败：result = " + result);
            }
        });
    }

    /**
     * 身份认证
     */
    public void identityAuthentication(String idc_name, String idc_number, final String button, final Handler handler) {
        Bundle bundle = new Bundle();
        bundle.putString("name", idc_name);
        bundle.putString("card_id", idc_number);
        bundle.putString("button", button);

        sendGet(mContext, IDENTITY, bundle, new JGHTTPCallBackListener() {
            @Override
            public void result(String result) {
                JGLogger.HsgLog().i("实名认证成功：result = " + result);
                String msg;
                // The button value only chooses the message wording. Either way, the handler gets
                // IDENTITY_SUCCESS and the login listener gets a success, with the reply parsed as
                // a UserEntity.
                if (button.equals("cancel")) {
                    msg = "取消实名认证";
                } else {
                    msg = "实名认证";
                }
                UserEntity entity = new Gson().fromJson(result, UserEntity.class);

                handler.sendEmptyMessage(JGHandlerStatus.IDENTITY_SUCCESS);
                listener.LoginListener(JGCallBackListener.JGCallBackEnum.WX_LOGIN_SUCCESS, msg, entity);
            }

            @Override
            public void error(String result) {
                JGLogger.HsgLog().i("实名认证失败：result = " + result);
                // The "cancel" and "enter" branches do the same thing: send IDENTITY_FAIL and
                // toast the reply's "msg". A button with any other value is only logged.
                if (button.equals("cancel")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String msg = object.optString("msg");
                        handler.sendEmptyMessage(JGHandlerStatus.IDENTITY_FAIL);
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "实名认证失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (button.equals("enter")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String msg = object.optString("msg");
                        handler.sendEmptyMessage(JGHandlerStatus.IDENTITY_FAIL);
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "实名认证失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * HTTP请求回调
     */
    public interface JGHTTPCallBackListener {
        /**
         * 回调
         */
        void result(String result);

        /**
         * message can be the data object JSON from a status "0" reply, the HTTP library's failure
         * text, or a fixed Chinese text. Implementations parse it as JSON and fall back when that
         * fails.
         */
        void error(String message);
    }

    /**
     * 以表单方式发送POST请求
     *
     * @param actionUrl 请求地址
     * @param params    请求参数
     * @param encoding  参数编码
     * @return 响应内容；响应码非200时返回"-1"
     */
    public static String submitPostData(String actionUrl, Map<String, String> params, String encoding) {
        // Runs blocking network I/O on the calling thread, so on Android's main thread it fails
        // with NetworkOnMainThreadException. No base parameters are added. The byte count here is
        // also the Content-Length header value.
        byte[] data = getRequestData(params, encoding).toString().getBytes();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
            // Only the connect timeout is set, at 3000 ms.
            conn.setConnectTimeout(3000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));

            DataOutputStream outStream = new DataOutputStream(conn
                    .getOutputStream());
            outStream.write(data);
            // The body must be written and closed before getResponseCode, which sends the request
            // and waits for the status line.
            outStream.close();

            try {
                if (conn.getResponseCode() == 200) {
                    return dealResponseResult(conn.getInputStream());
                } else {
                    return "-1";
                }
            } finally {
                // Runs after the body has been read into a string, or after the "-1" return.
                conn.disconnect();
            }
        } catch (IOException e) {
            // Any I/O failure, including a timeout, is returned as text starting "err: " rather
            // than thrown, so callers have to check the returned string.
            return "err: " + e.getMessage();
        }
    }

    /**
     * Builds the form body in the map's iteration order. A null value is encoded as empty: {a="1",
     * b=null} gives "a=1&b=". With an empty map, deleteCharAt(-1) throws, the catch swallows it,
     * and an empty buffer is returned.
     */
    public static StringBuffer getRequestData(Map<String, String> params, String encoding) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue() != null ? entry.getValue() : "", encoding)).append("&");
            }
            // Removes the trailing '&' left by the loop. An unsupported encoding throws before
            // this line, so the pairs built so far come back with the '&' still on the end.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. An IOException stops the copy,
     * and whatever was read so far is decoded with the platform default charset. The stream is not
     * closed here; the caller owns it.
     */
    public static String dealResponseResult(InputStream inputstream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = inputstream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(byteArrayOutputStream.toByteArray());
    }

}
