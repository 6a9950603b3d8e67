/*
 * Signs a remembered account back in automatically unless the user taps switch account within
 * three seconds. show starts a Timer whose task, on the UI thread, swaps to the loading panel and
 * calls JGHttp.loginSdk with the stored account and password, replying to AutoLogin_handler. On
 * success the handler shows a welcome panel and closes after a second. On failure it falls back to
 * the login dialog, clearing the saved password when it was rejected. All UI work goes through
 * mContext cast to Activity, so the context must be an Activity.
 */
package com.elteria.paysdk.old.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elteria.paysdk.old.common.JGCallBackListener;
import com.elteria.paysdk.old.common.JGContext;
import com.elteria.paysdk.old.common.JGHandlerStatus;
import com.elteria.paysdk.old.common.JGHttp;
import com.elteria.paysdk.old.common.JGSDKManage;
import com.elteria.paysdk.old.common.JGUIBase;
import com.elteria.paysdk.old.common.JGdb;
import com.elteria.paysdk.old.model.UserEntity;
import com.elteria.paysdk.view.login.LoginDialog;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginUI extends JGUIBase implements View.OnClickListener {
	private UserEntity user;
	private TextView pld_switch_account;
	private TextView pld_account_now;
	private TextView pld_third_account;
	private Timer timer;
	private LinearLayout pld_autologin_first;
	private LinearLayout pld_autologin_second;
	private LinearLayout pld_autologin_third;
	private ImageView pld_auto_loading;
	private AlphaAnimation appearAnimation;
	private RotateAnimation rotateAnimation;

	public AutoLoginUI(UserEntity user) {
		this.user = user;
	}

	@Override
	public void show() {
		pld_account_now.setText(user.getAccount());
		// Timer tasks run on a background thread, hence the hop to runOnUiThread. The 3000 ms
		// delay is the window in which onClick can cancel the attempt.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						pld_autologin_first.setVisibility(View.INVISIBLE);
						pld_autologin_second.setVisibility(View.VISIBLE);
						pld_autologin_second.startAnimation(appearAnimation);
						pld_switch_account.setVisibility(View.GONE);
						pld_auto_loading.startAnimation(rotateAnimation);
						JGHttp.getInstance().loginSdk(user.getAccount(),
								user.getPassword(), 0, AutoLogin_handler);
					}
				});
			}
		}, 3000);
		super.show();
	}

	@Override
	protected void initEvent() {
		pld_switch_account.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initview() {
		ThisDialog = getDialog(mContext, "pld_automatic_login_small");
		// A fade-in over 800 ms, and a spin around the view centre lasting 1000 ms and repeated up
		// to 1000 times, which the success and failure paths cancel explicitly.
		appearAnimation = new AlphaAnimation(0, 1);
		appearAnimation.setDuration(800);
		rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(1000);
		rotateAnimation.setFillAfter(true);
		pld_switch_account = ThisDialog.findViewById(getResId(mContext,
				"id", "pld_switch_account"));
		pld_account_now = ThisDialog.findViewById(getResId(mContext,
				"id", "pld_account_now"));
		pld_third_account = ThisDialog.findViewById(getResId(mContext,
				"id", "pld_third_account"));
		pld_autologin_first = ThisDialog
				.findViewById(getResId(mContext, "id", "pld_autologin_first"));
		pld_autologin_second = ThisDialog
				.findViewById(getResId(mContext, "id", "pld_autologin_second"));
		pld_autologin_third = ThisDialog
				.findViewById(getResId(mContext, "id", "pld_autologin_third"));
		pld_auto_loading = ThisDialog.findViewById(getResId(mContext,
				"id", "pld_auto_loading"));
		// The second setAnimation call replaces the first, so the spinner holds appearAnimation
		// until show starts rotateAnimation on it.
		pld_auto_loading.setAnimation(rotateAnimation);
		pld_auto_loading.setAnimation(appearAnimation);
	}

	private Handler AutoLogin_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JGHandlerStatus.AUTOLIGINSUCCESS: {
				final UserEntity loginUser = (UserEntity) msg.obj;
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						pld_third_account.setText("欢迎回来:    "
								+ loginUser.getAccount());
						pld_autologin_third.startAnimation(appearAnimation);
						pld_autologin_third.setVisibility(View.VISIBLE);
						pld_autologin_second.setVisibility(View.INVISIBLE);
						if (timer != null) {
							timer.schedule(new TimerTask() {
								public void run() {
									((Activity) mContext)
											.runOnUiThread(new Runnable() {
												public void run() {
													rotateAnimation.cancel();
													dialogDismiss();
												}
											});
								}
							}, 1000L);
						}
					}
				});
				break;
			}
			// Shows the login dialog with type 0, then reports the server's failure message to the
			// login listener.
			case JGHandlerStatus.LOGINFAILED:
				timer.cancel();
				ThisDialog.dismiss();
				rotateAnimation.cancel();
				showLoginDialog(0);
				listener.LoginListener(JGCallBackListener.JGCallBackEnum.WX_LOGIN_FAILURE,
						(String) msg.obj, null);
				break;
			case JGHandlerStatus.PASSWORDERROR:
				timer.cancel();
				ThisDialog.dismiss();
				Toast.makeText(mContext, "密码不正确，请重新输入",
						Toast.LENGTH_SHORT).show();
				// The rejected password is blanked and written back by uid, so the next auto-login
				// does not retry it. The login dialog then opens with the empty password.
				user.setPassword("");
				JGdb.getInstance().UpdateUser(user);
				showLoginDialog(0);
				break;
			case JGHandlerStatus.LOGINSUCCESS:
				dialogDismiss();
				break;
			}
		}
	};

	/**
	 * Cancels the timer and closes the dialog. When the SDK's switch-temp-user setting is on and
	 * the current account is TmpUser or Default, it asks the user to bind a phone through login
	 * dialog type 3. Otherwise it reports the successful login through UploadIdentity.
	 */
	private void dialogDismiss() {
		if (timer != null) {
			timer.cancel();
		}
		ThisDialog.dismiss();
		if (JGSDKManage.getInstance().isSdkSwitchTmpUser()
				&& (getNowLoginUser().getIstemp().equals("TmpUser") || getNowLoginUser()
						.getIstemp().equals("Default"))) {
			showLoginDialog(3);
			Toast.makeText(mContext, "为了您的账户安全，请先绑定手机号",
					Toast.LENGTH_SHORT).show();
		} else {
			JGSDKManage.getInstance().UploadIdentity("登录成功");
		}
	}

	@Override
	public void onClick(View v) {
		// Cancelling before the 3-second task runs stops the automatic login. Nulling timer makes
		// a late success skip its delayed close.
		if (v.getId() == pld_switch_account.getId()) {
			dismiss();
			timer.cancel();
			timer = null;
			showLoginDialog(0);
		}
	}

	/**
	 * Reuses a LoginDialog already attached under the "login" tag, leaving its contents as they
	 * were. Only a newly created one is prefilled with this account, password and type.
	 */
	public void showLoginDialog(int type) {
		FragmentManager fm = ((Activity) mContext).getFragmentManager();
		LoginDialog loginDialog = (LoginDialog) fm
				.findFragmentByTag("login");
		if (loginDialog == null)
			loginDialog = LoginDialog.newInstance(user.getAccount(),
					user.getPassword(), type, false);
		loginDialog.show(fm, "login");
	}
}
