/*
 * Runs one dialog in five modes on a single inflated layout: phone code login, one-key register,
 * account login, phone binding and password reset. getMyDialog inflates the layout, reads the
 * starting mode from the arguments, wires the listeners and shows that mode. selectedView records
 * the previous mode and hands the new one to the presenter. tabType, the contract callback for a
 * mode, reshapes fields, hints, buttons and margins. Clicks go to presenter calls chosen by
 * typeIndex, and the presenter's on...Result and sendCodeBtn callbacks dismiss, show a toast,
 * switch to binding or notify JGSDKManage. The "canClose" argument separates the pay-flow binding,
 * reported to PayBindListener, from the ordinary flow.
 */
package com.elteria.paysdk.view.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elteria.paysdk.a.BaseDialogFragment;
import com.elteria.paysdk.b.ConfigInfo;
import com.elteria.paysdk.b.DefaultTabInfo;
import com.elteria.paysdk.c.OnTabSelectListener;
import com.elteria.paysdk.c.TabInfo;
import com.elteria.paysdk.old.common.JGCallBackListener;
import com.elteria.paysdk.old.common.JGSDKManage;
import com.elteria.paysdk.old.utils.JGDensityUtil;
import com.elteria.paysdk.util.CommonUtils;
import com.elteria.paysdk.view.login.contract.LoginContract;
import com.elteria.paysdk.view.login.contract.LoginModel;
import com.elteria.paysdk.view.login.contract.LoginPresenter;
import com.elteria.paysdk.view.login.listener.PayBindListener;
import com.elteria.paysdk.widget.CommonTabLayout;

import java.util.ArrayList;

public class LoginDialog extends BaseDialogFragment<LoginPresenter, LoginModel> implements View.OnClickListener, LoginContract.View {
    private static final String TAG = LoginDialog.class.getSimpleName();
    /**
     * The five mode constants are the values stored in typeIndex and also the tab positions. Tab
     * index i selects mode i, so the tab title array must follow this numbering.
     */
    public static final int PHONE_LOGIN = 0;//手机登录
    public static final int ONEKEY = 1;//一键注册
    public static final int LOGIN = 2;//账号登录
    public static final int BIND = 3;//手机绑定
    public static final int RESET_PASSWORD = 4;//忘记密码

    /**
     * Receives the text typed into the two main inputs, copied per mode by the TextWatchers.
     * initData replaces it, and getLoginDialogData creates it if it is still null.
     */
    private ConfigInfo mLoginDialogData;
    /**
     * Current mode, one of the constants above. The click handler, the watchers and sendCodeBtn
     * all branch on it.
     */
    private int typeIndex;
    /**
     * Written by selectedView with the old mode before every switch. Back from password reset
     * returns to this mode.
     */
    private int lastTypeIndex;//上一个页面，从重置密码页面返回时使用

    private View view_tab_bottom;
    private ArrayList<TabInfo> mTabEntities;
    /**
     * Input type for the password field in ONEKEY mode: text shown as a visible password. It is
     * set in initData.
     */
    private int oneKeyEditType;

    private CommonTabLayout dialog_tab;
    private TextView tv_title;
    private TextView tv_bind_text;
    private Button btn_title_right;
    private Button btn_code;
    private Button btn_password;
    private Button btn_login_register;
    private ImageView iv_back;
    private ImageView iv_clean_user;
    private ImageView iv_clean_password;
    private ImageView iv_new_password;
    private EditText et_user_phone;
    private EditText et_password_code;
    private EditText et_new_password;
    private LinearLayout ll_user;
    private LinearLayout ll_password_code;
    private LinearLayout ll_new_password;
    private RelativeLayout rl_tab;

    /**
     * Optional. It is only consulted when "canClose" is true: on binding success and on back from
     * BIND.
     */
    private PayBindListener mPayBindListener;

    /**
     * Builds the dialog with arguments that are read back through getArguments. "type" picks the
     * starting mode, PHONE_LOGIN if absent. "canClose" marks the closable pay-binding flow and
     * affects the back and title buttons.
     */
    public static LoginDialog newInstance(String userName, String password, int type, boolean canClose) {
        LoginDialog dialog = new LoginDialog();
        Bundle args = new Bundle();
        args.putString("userName", userName);
        args.putString("password", password);
        args.putInt("type", type);
        args.putBoolean("canClose", canClose);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View getMyDialog(Context context) {
        View rootView = null;
        if (context != null) {
            rootView = LayoutInflater.from(context).inflate(CommonUtils
                    .getResourceId(context, "layout", "pld_base_dialog"), null);
            initData();
            initView(context, rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    public Context getVContext() {
        return mContext;
    }

    @Override
    public int currentTabId() {
        return typeIndex;
    }

    @Override
    public void hasLogined(boolean isLogined) {

    }

    @Override
    public void tabType(int position, String userName, String password) {
        setAllViewType(position);

        switch (position) {
            case PHONE_LOGIN:
                setEditType(et_user_phone, InputType.TYPE_CLASS_PHONE);
                setEditType(et_password_code, InputType.TYPE_CLASS_TEXT);
                et_user_phone.setHint(CommonUtils.getResourceId(mContext, "string", "pld_hint_phone"));
                et_password_code.setHint(CommonUtils.getResourceId(mContext, "string", "pld_hint_code"));
                tv_title.setText(CommonUtils.getResourceId(mContext, "string", "pld_phone_login"));
                btn_login_register.setText(CommonUtils.getResourceId(mContext, "string", "pld_login"));
                break;
            case ONEKEY:
                setEditType(et_user_phone, InputType.TYPE_CLASS_TEXT);
                // In ONEKEY the password stays readable, using the visible-password variation from
                // initData, unlike the masked type used for LOGIN.
                setEditType(et_password_code, oneKeyEditType);
                et_user_phone.setHint(CommonUtils.getResourceId(mContext, "string", "pld_hint_username"));
                et_password_code.setHint(CommonUtils.getResourceId(mContext, "string", "pld_hint_password"));
                tv_title.setText(CommonUtils.getResourceId(mContext, "string", "pld_one_key_to_register"));
                btn_login_register.setText(CommonUtils.getResourceId(mContext, "string", "pld_register"));
                break;
            case LOGIN:
                setEditType(et_user_phone, InputType.TYPE_CLASS_TEXT);
                setEditType(et_password_code, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                et_user_phone.setHint(CommonUtils.getResourceId(mContext, "string", "pld_hint_username"));
                et_password_code.setHint(CommonUtils.getResourceId(mContext, "string", "pld_hint_password"));
                tv_title.setText(CommonUtils.getResourceId(mContext, "string", "pld_username_login"));
                btn_login_register.setText(CommonUtils.getResourceId(mContext, "string", "pld_login"));
                break;
            case BIND:
                setEditType(et_user_phone, InputType.TYPE_CLASS_PHONE);
                setEditType(et_password_code, InputType.TYPE_CLASS_TEXT);
                et_user_phone.setHint(CommonUtils.getResourceId(mContext, "string", "pld_hint_phone"));
                et_password_code.setHint(CommonUtils.getResourceId(mContext, "string", "pld_hint_code"));
                tv_title.setText(CommonUtils.getResourceId(mContext, "string", "pld_bind_phone"));
                btn_login_register.setText(CommonUtils.getResourceId(mContext, "string", "pld_bind"));
                break;
            case RESET_PASSWORD:
                setEditType(et_user_phone, InputType.TYPE_CLASS_PHONE);
                setEditType(et_password_code, InputType.TYPE_CLASS_TEXT);
                et_user_phone.setHint(CommonUtils.getResourceId(mContext, "string", "pld_hint_phone"));
                et_password_code.setHint(CommonUtils.getResourceId(mContext, "string", "pld_hint_code"));
                tv_title.setText(CommonUtils.getResourceId(mContext, "string", "pld_reset_password"));
                btn_login_register.setText(CommonUtils.getResourceId(mContext, "string", "pld_btn_reset_password"));
                break;
            default:
                CommonUtils.logError(TAG, "什么鬼，怎么会多出个position：" + position);
                break;
        }

        // setText fires the TextWatchers, so mLoginDialogData and the clear icons update for the
        // current typeIndex. The cursor is moved to the end only for non-empty values, so null or
        // "" skip the Selection calls.
        et_user_phone.setText(userName);
        et_password_code.setText(password);
        if (!TextUtils.isEmpty(userName)) {
            Selection.setSelection(et_user_phone.getText(), userName.length());
        }
        if (!TextUtils.isEmpty(password)) {
            Selection.setSelection(et_password_code.getText(), password.length());
        }
    }

    @Override
    public ConfigInfo getLoginDialogData() {
        if (mLoginDialogData == null) {
            mLoginDialogData = new ConfigInfo();
        }
        return mLoginDialogData;
    }

    @Override
    public void onLoginResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            //临时用户需先绑定手机
            String istemp = JGSDKManage.getInstance().getNowLoginUser().getIstemp();
            if ("Default".equals(istemp) || "TmpUser".equals(istemp)) {
                selectedView(BIND);
            } else {
                dismissDialog();
                JGSDKManage.getInstance().UploadIdentity("登录成功");
            }
        }
    }

    @Override
    public void onBindPhoneResult(boolean isSuccess, int code, String msg) {
        if (isSuccess) {
            dismissDialog();
            if (!getArguments().getBoolean("canClose", false)) {
                JGSDKManage.getInstance().UploadIdentity("手机绑定成功");
            } else if (mPayBindListener != null) {
                mPayBindListener.onSuccess(code, "手机绑定成功");
            }
        } else if (!TextUtils.isEmpty(msg)) {
            CommonUtils.showToast(mContext, msg);
        }
    }

    @Override
    public void onPhoneLoginResult(boolean isSuccess, int code, String msg) {
        if (isSuccess) {
            dismissDialog();
        } else {
            if (!TextUtils.isEmpty(msg)) {
                CommonUtils.showToast(mContext, msg);
            }
            JGSDKManage.getInstance().getJGCallBackListener().LoginListener(JGCallBackListener.JGCallBackEnum.WX_LOGIN_FAILURE, msg, null);
        }
    }

    @Override
    public void onRegisterResult(boolean isSuccess, int code, String msg) {
        if (isSuccess) {
            //注册成功后跳到手机绑定页面
            selectedView(BIND);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                CommonUtils.showToast(mContext, msg);
            }
            JGSDKManage.getInstance().getJGCallBackListener().LoginListener(JGCallBackListener.JGCallBackEnum.WX_LOGIN_FAILURE, msg, null);
        }
    }

    @Override
    public void onSendMobileCodeResult(boolean isSuccess, int code, String msg) {
        if (isSuccess) {
            CommonUtils.showToast(mContext, msg);
        } else {
            CommonUtils.showToast(mContext, msg);
        }
    }

    @Override
    public void onReSetPasswordResult(boolean isSuccess, int code, String msg) {
        if (isSuccess) {
            dismissDialog();
        } else if (!TextUtils.isEmpty(msg)) {
            CommonUtils.showToast(mContext, msg);
        }
    }

    @Override
    public void sendCodeBtn(boolean isCountingDown, int code, String msg) {
        synchronized (LoginDialog.class) {
            if (!isCountingDown) {
                //恢复发送验证码点击事件
                btn_code.setEnabled(true);
                btn_code.setText(CommonUtils.getResourceId(mContext, "string", "pld_dialog_send_msg"));
            } else {
                if (typeIndex != LOGIN) {
                    if (btn_code != null && btn_code.getVisibility() == View.VISIBLE) {
                        btn_code.setEnabled(false);
                        btn_code.setText(msg);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == CommonUtils.getResourceId(mContext, "id", "iv_back")) {
            if (typeIndex == RESET_PASSWORD) {
                selectedView(lastTypeIndex);
            } else if (typeIndex == BIND) {
                if (getArguments().getBoolean("canClose", false)) {
                    dismissDialog();
                    if (mPayBindListener != null) {
                        mPayBindListener.onFailed(0, "取消手机绑定");
                    }
                }
            }
        } else if (id == CommonUtils.getResourceId(mContext, "id", "btn_title_right")) {
            JGSDKManage.getInstance().UploadIdentity("注册成功");
            dismissDialog();

        } else if (id == CommonUtils.getResourceId(mContext, "id", "btn_password")) {//找回密码
            selectedView(RESET_PASSWORD);

        } else if (id == CommonUtils.getResourceId(mContext, "id", "btn_code")) {//发送验证码
            // The purpose string sent with the phone depends on the mode: "login", "bind" or
            // "find". ONEKEY and LOGIN send nothing, and setBtnType hides the button there.
            if (typeIndex == PHONE_LOGIN) {
                mPresenter.sendMobileCode(getUserOrPhone(), "login");
            } else if (typeIndex == BIND) {
                mPresenter.sendMobileCode(getUserOrPhone(), "bind");
            } else if (typeIndex == RESET_PASSWORD) {
                mPresenter.sendMobileCode(getUserOrPhone(), "find");
            }


        } else if (id == CommonUtils.getResourceId(mContext, "id", "btn_login_register")) {//登录
            // The main button calls a different presenter action for each mode, using the two
            // inputs. Reset also passes the new-password field.
            if (typeIndex == ONEKEY) {//注册
                mPresenter.regist(getUserOrPhone(), getPasswordOrCode());
            } else if (typeIndex == BIND) {//手机绑定
                // canClose (the pay flow) selects "paybind", otherwise "normalbind". The current
                // user's stored password is sent along with the phone and code.
                String bindType = getArguments().getBoolean("canClose", false) ? "paybind" : "normalbind";
                // The password stored for the current login user is sent along with the phone and
                // code.
                mPresenter.bindPhone(getUserOrPhone(), getPasswordOrCode(),
                        JGSDKManage.getInstance().getNowLoginUser().getPassword(), bindType);
            } else if (typeIndex == PHONE_LOGIN) {//手机登录
                mPresenter.phoneLogin(getUserOrPhone(), getPasswordOrCode());
            } else if (typeIndex == LOGIN) {//登录
                mPresenter.login(getUserOrPhone(), getPasswordOrCode(), 1);
            } else if (typeIndex == RESET_PASSWORD) {//重置密码
                mPresenter.resetPasswrod(getUserOrPhone(), getPasswordOrCode(), getNewPassword());
            }

        } else if (id == CommonUtils.getResourceId(mContext, "id", "iv_clean_user")) {//清除用户账号
            et_user_phone.setText("");

        } else if (id == CommonUtils.getResourceId(mContext, "id", "iv_clean_password")) {//清除用户密码
            et_password_code.setText("");

        } else if (id == CommonUtils.getResourceId(mContext, "id", "iv_new_password")) {//清除新密码
            et_new_password.setText("");
        }
    }

    private void initData() {
        // The starting mode defaults to PHONE_LOGIN. Each view build creates a fresh ConfigInfo,
        // so text captured before is dropped.
        typeIndex = getArguments().getInt("type", PHONE_LOGIN);
        oneKeyEditType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        mLoginDialogData = new ConfigInfo();
    }

    private void initView(Context context, View currentView) {
        // Each view is found by resource name. A missing id leaves its field null, and the
        // listener setup below would then throw.
        rl_tab = currentView.findViewById(CommonUtils.getResourceId(context, "id", "rl_tab"));
        ll_new_password = currentView.findViewById(CommonUtils.getResourceId(context, "id", "ll_new_password"));
        iv_back = currentView.findViewById(CommonUtils.getResourceId(context, "id", "iv_back"));
        tv_title = currentView.findViewById(CommonUtils.getResourceId(context, "id", "tv_title"));
        btn_title_right = currentView.findViewById(CommonUtils.getResourceId(context, "id", "btn_title_right"));
        btn_code = currentView.findViewById(CommonUtils.getResourceId(context, "id", "btn_code"));
        btn_password = currentView.findViewById(CommonUtils.getResourceId(context, "id", "btn_password"));
        btn_login_register = currentView.findViewById(CommonUtils.getResourceId(context, "id", "btn_login_register"));
        et_user_phone = currentView.findViewById(CommonUtils.getResourceId(context, "id", "et_user_phone"));
        et_password_code = currentView.findViewById(CommonUtils.getResourceId(context, "id", "et_password_code"));
        et_new_password = currentView.findViewById(CommonUtils.getResourceId(context, "id", "et_new_password"));
        iv_clean_user = currentView.findViewById(CommonUtils.getResourceId(context, "id", "iv_clean_user"));
        iv_clean_password = currentView.findViewById(CommonUtils.getResourceId(context, "id", "iv_clean_password"));
        iv_new_password = currentView.findViewById(CommonUtils.getResourceId(context, "id", "iv_new_password"));
        dialog_tab = currentView.findViewById(CommonUtils.getResourceId(context, "id", "dialog_tab"));
        tv_bind_text = currentView.findViewById(CommonUtils.getResourceId(context, "id", "tv_bind_text"));
        view_tab_bottom = currentView.findViewById(CommonUtils.getResourceId(context, "id", "view_tab_bottom"));
        ll_user = currentView.findViewById(CommonUtils.getResourceId(context, "id", "ll_user"));
        ll_password_code = currentView.findViewById(CommonUtils.getResourceId(context, "id", "ll_password_code"));


        //设置按钮点击监听
        iv_back.setOnClickListener(this);
        btn_title_right.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_password.setOnClickListener(this);
        btn_login_register.setOnClickListener(this);
        iv_clean_user.setOnClickListener(this);
        iv_clean_password.setOnClickListener(this);
        iv_new_password.setOnClickListener(this);

        //设置Tab
        String[] tabTitles = CommonUtils.getStringArray(mContext, CommonUtils.getResourceId(mContext, "array", "pld_game_detail_tab_title"));
        mTabEntities = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            mTabEntities.add(new DefaultTabInfo(tabTitles[i], 0, 0));
        }
        dialog_tab.setTabData(mTabEntities);
        dialog_tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                selectedView(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        et_user_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // User field text goes to setAppId in PHONE_LOGIN, setChannelId in ONEKEY and
                // setOrderUrl in LOGIN. BIND and RESET_PASSWORD store nothing. The clear icon is
                // shown only while the field has text.
                if (typeIndex == PHONE_LOGIN) {
                    mLoginDialogData.setAppId(s.toString());
                } else if (typeIndex == ONEKEY) {
                    mLoginDialogData.setChannelId(s.toString());
                } else if (typeIndex == LOGIN) {
                    mLoginDialogData.setOrderUrl(s.toString());
                }
                setViewVisibility(iv_clean_user, TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_password_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Password field text goes to setAppKey in PHONE_LOGIN and setServerUrl in ONEKEY.
                // Other modes only toggle the clear icon.
                if (typeIndex == PHONE_LOGIN) {
                    mLoginDialogData.setAppKey(s.toString());
                } else if (typeIndex == ONEKEY) {
                    mLoginDialogData.setServerUrl(s.toString());
                }
                setViewVisibility(iv_clean_password, TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The new-password field stores nothing and only toggles its clear icon.
                setViewVisibility(iv_new_password, TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Shows the starting mode. selectedView copies typeIndex into lastTypeIndex first, so both
        // start equal. Example: opened with type 4, back from reset returns to 4 and stays there.
        selectedView(typeIndex);

    }

    /**
     * Needed for the closable pay flow to hear about the binding outcome. If it is null, that
     * outcome is not reported.
     */
    public void setPayBindListener(PayBindListener bindListener) {
        mPayBindListener = bindListener;
    }

    /**
     * 点击Tab 选择相应的布局
     */
    private void selectedView(int position) {
        // The old mode must be saved before it is overwritten, because back from RESET_PASSWORD
        // depends on it.
        lastTypeIndex = typeIndex;
        typeIndex = position;
        mPresenter.selectedView(typeIndex);
    }

    /**
     * 避免重复设置
     */
    public void setViewVisibility(View view, int state) {
        // Does nothing for a null view, and sets the visibility only when it differs.
        if (view != null && view.getVisibility() != state) {
            view.setVisibility(state);
        }
    }

    /**
     * 避免重复设置
     */
    public void setEditType(EditText editText, int type) {
        // Changes the input type only when it differs from the current one.
        if (editText.getInputType() != type) {
            editText.setInputType(type);
        }
    }

    private void setAllViewType(int position) {
        // BIND hides the tab strip and its bottom view and shows the binding text. RESET_PASSWORD
        // shows the new-password row and hides rl_tab.
        setViewVisibility(tv_bind_text, position == BIND ? View.VISIBLE : View.INVISIBLE);
        setViewVisibility(dialog_tab, position == BIND ? View.GONE : View.VISIBLE);
        setViewVisibility(view_tab_bottom, position == BIND ? View.GONE : View.VISIBLE);
        setViewVisibility(ll_new_password, position == RESET_PASSWORD ? View.VISIBLE : View.GONE);
        setViewVisibility(rl_tab, position == RESET_PASSWORD ? View.GONE : View.VISIBLE);

        setBtnType(position);
        // Top margins of 6 and 3.5 dp are used only in RESET_PASSWORD mode, as computed in
        // changeEditMargin.
        changeEditMargin(position, 6.0f, ll_user);
        changeEditMargin(position, 3.5f, ll_password_code);

        //绑定注册按钮的显示
        boolean canClose = getArguments().getBoolean("canClose", false);
        // The title button appears only in BIND when the dialog cannot close. The back icon
        // appears in RESET_PASSWORD or whenever "canClose" is set.
        setViewVisibility(btn_title_right, position == BIND && !canClose ? View.VISIBLE : View.INVISIBLE);
        //重置密码或可关闭时显示返回按钮
        setViewVisibility(iv_back, position == RESET_PASSWORD || canClose ? View.VISIBLE : View.INVISIBLE);
    }

    public void changeEditMargin(int position, float top, LinearLayout linearLayout) {
        // The start and end margins are kept. In RESET_PASSWORD the top margin is top dp and the
        // bottom is 20 minus top, so each row takes 20 dp in all: 6 gives a bottom of 14, and 3.5
        // gives 16.5. Other modes use a top of 0 and a bottom of 20 dp.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        int marginEnd = layoutParams.getMarginEnd();
        int marginStart = layoutParams.getMarginStart();
        if (position == RESET_PASSWORD) {
            float bottom = 20.0f - top;
            layoutParams.setMargins(marginStart, JGDensityUtil.dip2px(mContext, top), marginEnd, JGDensityUtil.dip2px(mContext, bottom));
        } else {
            layoutParams.setMargins(marginStart, 0, marginEnd, JGDensityUtil.dip2px(mContext, 20.0f));
        }
    }

    private void setBtnType(int position) {
        // The code button is visible in PHONE_LOGIN, BIND and RESET_PASSWORD. The forgot-password
        // button shows only in LOGIN, and ONEKEY hides both. Unknown positions leave both
        // unchanged.
        switch (position) {
            case PHONE_LOGIN://手机登录
                setViewVisibility(btn_password, View.GONE);
                setViewVisibility(btn_code, View.VISIBLE);
                break;
            case ONEKEY://一键注册
                setViewVisibility(btn_code, View.GONE);
                setViewVisibility(btn_password, View.GONE);
                break;
            case LOGIN://账号登录
                setViewVisibility(btn_password, View.VISIBLE);
                setViewVisibility(btn_code, View.GONE);
                break;
            case BIND://手机绑定
                setViewVisibility(btn_password, View.GONE);
                setViewVisibility(btn_code, View.VISIBLE);
                break;
            case RESET_PASSWORD://重置密码
                setViewVisibility(btn_password, View.GONE);
                setViewVisibility(btn_code, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public String getUserOrPhone() {
        // Returns "" before the view exists, so presenter calls always receive a string.
        return et_user_phone != null ? et_user_phone.getText().toString() : "";
    }

    public String getPasswordOrCode() {
        return et_password_code != null ? et_password_code.getText().toString() : "";
    }

    public String getNewPassword() {
        return et_new_password != null ? et_new_password.getText().toString() : "";
    }
}
