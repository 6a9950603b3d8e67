/*
 * Runs the same order flow as the Alipay manager, but with no result branch. Pay saves the PayInfo
 * and, when a user is logged in, requests an order from JGHttp with mHandler as the reply target.
 * ORDERSUCCESS opens JGPayViewActivity with the PayInfo, pay URL and order id. Message code 1
 * reports a failure to the SDK pay listener.
 */
package com.elteria.paysdk.old.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elteria.paysdk.old.JGPayViewActivity;
import com.elteria.paysdk.old.common.JGCallBackListener;
import com.elteria.paysdk.old.common.JGCallPayListener;
import com.elteria.paysdk.old.common.JGContext;
import com.elteria.paysdk.old.common.JGHandlerStatus;
import com.elteria.paysdk.old.common.JGHttp;
import com.elteria.paysdk.old.common.JGSDKManage;
import com.elteria.paysdk.old.model.PayInfo;
import com.elteria.paysdk.old.utils.JGLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayManage extends JGContext {
	private static WXPayManage instance = null;
	private PayInfo info;

	private WXPayManage() {
	}

	public static WXPayManage getInstance() {
		if (instance == null) {
			synchronized (WXPayManage.class) {
				instance = new WXPayManage();
			}
		}
		return instance;
	}

	/**
	 * With no logged-in user, no request is sent; the listener, if set, gets a failure with a
	 * not-logged-in message.
	 */
	public void Pay(PayInfo pay) {
		info = pay;
		if (getNowLoginUser() != null) {
			JGHttp.getInstance().getPayOrder(pay, mHandler);
		} else if (JGSDKManage.getInstance().getJGCallPayListener() != null) {
			JGSDKManage
					.getInstance()
					.getJGCallPayListener()
					.PayListener(
							JGCallBackListener.JGCallBackEnum.WX_PAY_FAILURE,
							"用户未登录", pay.getOrder());
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JGCallPayListener payListener = JGSDKManage.getInstance()
					.getJGCallPayListener();
			switch (msg.what) {

			// optString turns missing keys into empty strings. A JSON parse error is printed and
			// no activity starts.
			case JGHandlerStatus.ORDERSUCCESS: {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String orderId = jsonObject.optString("order_id");
					String payUrl = jsonObject.optString("url");
					JGLogger.HsgLog().d("订单创建成功：order_id = " + orderId);
					Intent intent = new Intent(mContext,JGPayViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("PayInfo", info);
					bundle.putString("pay_url", payUrl);
					bundle.putString("order_id", orderId);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			// Reads the order from info, so this relies on Pay having run first.
			case 1: {
				if (payListener != null) {
					payListener.PayListener(JGCallBackListener.JGCallBackEnum.WX_PAY_FAILURE, "支付失败："
							+ msg.obj, info.getOrder());
				}
				break;
			}
			}
		};
	};
}
