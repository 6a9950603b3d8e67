/*
 * Bridges Unity game code to the ad and publishing SDK on Android. Static methods called from the
 * Unity side start SDK work, mostly on the activity's UI thread. Each SDK listener reports back by
 * calling a named function on one Unity GameObject through UnitySendMessage. Plain values are
 * joined into a single string with "#", and structured payloads are JSON encoded as Base64. Ads
 * are kept per slot ID in a shared map, so loading an interstitial or banner first destroys
 * whatever that slot held. Rewarded video is driven through static APVideo calls and reloaded by a
 * Handler five seconds after init and after each failed load.
 */
package com.veldaro.sdk.unitywrapper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.veldaro.sdk.ad.APAD;
import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.banner.APBanner;
import com.veldaro.sdk.ad.interstitial.APInterstitial;
import com.veldaro.sdk.ad.listener.APBannerADListener;
import com.veldaro.sdk.ad.listener.APInterstitialADListener;
import com.veldaro.sdk.ad.listener.APSplashADListener;
import com.veldaro.sdk.ad.listener.APVideoADListener;
import com.veldaro.sdk.ad.splash.APSplash;
import com.veldaro.sdk.ad.video.APVideo;
import com.veldaro.sdk.pub.APIAP;
import com.veldaro.sdk.pub.APPay;
import com.veldaro.sdk.pub.APPub;
import com.veldaro.sdk.pub.listener.APIAPListener;
import com.veldaro.sdk.pub.listener.APPayListener;
import com.veldaro.sdk.pub.listener.APRedeemListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class APSDKUnityWrapper {
	private static final String TAG = "APSDKUnityWrapper";

	/**
	 * Every callback is delivered to the GameObject with exactly this name, so the Unity scene
	 * must contain an object called this.
	 */
	private static final String AP_GAME_OBJ_NAME = "APSDKServiceDelegate";

	/**
	 * Each of these constants must match a method name on the script attached to that GameObject,
	 * or UnitySendMessage has nowhere to deliver the call.
	 */
	private static final String FUNC_IAP_LIST_LOAD_FAILED = "csIAPListLoadFailed";
	private static final String FUNC_IAP_LIST_LOAD_SUCCESS = "csIAPListLoadSuccess";
	private static final String FUNC_PAY_FAILED = "csPayFailed";
	private static final String FUNC_PAY_SUCCESS = "csPaySuccess";

	private static final String FUNC_INTERSTITIAL_SUCCESS = "csInterstitialAdLoadDidSuccess";
	private static final String FUNC_INTERSTITIAL_FAILED = "csInterstitialAdLoadDidFailForSlot";
	private static final String FUNC_INTERSTITIAL_DISMISS = "csInterstitialADDismiss";
	private static final String FUNC_INTERSTITIAL_PRESENT = "csInterstitialAdDidPresent";
	private static final String FUNC_INTERSTITIAL_CLICKED = "csInterstitialAdDidClick";

	private static final String FUNC_VIDEO_SHOW_COMPLETE = "csIncentivizedAdPresentDidComplete";
	private static final String FUNC_VIDEO_SHOW_FAILED = "csIncentivizedAdPresentDidFailWithError";

	private static final String FUNC_BANNER_SUCCESS = "csBannerAdCompleteLoadingWithAd";
	private static final String FUNC_BANNER_FAILED = "csBannerAdFailedLoadingForSlot";
	private static final String FUNC_BANNER_PRESENT = "csBannerDidPresentScreen";

	private static final String FUNC_SPLASH_PRESENT = "csSplashAdPresentDidSuccess";
	private static final String FUNC_SPLASH_FAILED = "csSplashAdPresentDidFail";
	private static final String FUNC_SPLASH_CLICKED = "csSplashAdDidClick";
	private static final String FUNC_SPLASH_DISMISS = "csSplashAdDidDismiss";

	private static final String FUNC_REDEEM_SUCCESS = "csRedeemCodeSuccess";
	private static final String FUNC_REDEEM_FAILED = "csRedeemCodeFailed";

	/**
	 * Values are interstitials, banners or splashes under one slot ID, hence Object plus
	 * instanceof checks; the map is synchronized because it is read on the caller's thread
	 * (readiness, show, hide) and written on the UI thread.
	 */
	private static Map<String, Object> adMap = Collections.synchronizedMap(new HashMap<String, Object>());
	/**
	 * Holds the FrameLayout created for each banner slot, so that destroying the slot can detach
	 * its view from bannerLayout.
	 */
	private static Map<String, ViewGroup> bannerViewContainerMap = Collections.synchronizedMap(new HashMap<String, ViewGroup>());
	/**
	 * One overlay shared by all banners, created on the first banner load and recreated whenever
	 * it has no parent.
	 */
	private static AbsoluteLayout bannerLayout;

	private static final int MSG_LOAD_VIDEO = 0;

	/**
	 * Delay in milliseconds before each video load attempt.
	 */
	private static final int VIDEO_RELOAD_DELAY_TIME = 5000;

	/**
	 * The no-argument Handler binds to the Looper of the thread that first initializes this class,
	 * and that is the thread where the scheduled video loads run.
	 */
	private static Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_VIDEO:
				// Success only logs and failure reschedules this message, so loads repeat every 5
				// seconds until one succeeds.
				APVideo.loadVideoAD();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 传入contentView的宽和高
	 */
	public static String getScreenSize(Activity activity) {
		// 获取屏幕的宽和高,转换成干净宽高,去掉底栏
		View contentView = activity.findViewById(android.R.id.content);
		int[] wh = new int[2];
		// A content view that is missing or not yet laid out reports 0, so the size falls back to
		// Utils.getScreenSize.
		if (contentView == null || contentView.getWidth() == 0
				|| contentView.getHeight() == 0) {
			wh = Utils.getScreenSize(activity);
		} else {
			wh[0] = contentView.getWidth();
			wh[1] = contentView.getHeight();
		}

		// Returned as "width#height", with each value passed through Utils.px2dip.
		return Utils.px2dip(activity, wh[0]) + "#" + Utils.px2dip(activity, wh[1]);
	}

	public static void init(final Activity activity, String appID,
			String channelID) {
		APAD.init(activity, appID, channelID);

		// Activity and listener are set before the first load is scheduled, so that load's result
		// reaches the listener below.
		APVideo.setActivity(activity);
		APVideo.setListener(new APVideoADListener() {

			@Override
			public void clicked() {

			}

			@Override
			public void showFailed(String msg) {
				sendMessageToUnity(FUNC_VIDEO_SHOW_FAILED, msg);
			}

			@Override
			public void showComplete() {
				// Completion carries no data, so an empty string is sent.
				sendMessageToUnity(FUNC_VIDEO_SHOW_COMPLETE, "");
			}

			@Override
			public void loadSuccess() {
				System.out.println("apvideo load success");
			}

			@Override
			public void loadFailed(String msg) {
				System.out.println("apvideo load failed:" + msg);
				// Each failure queues exactly one retry, 5 seconds later.
				handler.sendEmptyMessageDelayed(MSG_LOAD_VIDEO,
						VIDEO_RELOAD_DELAY_TIME);
			}
		});
		// The first load is deferred by the same delay rather than started immediately.
		handler.sendEmptyMessageDelayed(MSG_LOAD_VIDEO,
				VIDEO_RELOAD_DELAY_TIME);
	}

	public static void initPub(final Activity activity, String appID,
							   String channelID) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				APPub.init(activity, appID, channelID);
			}
		});
	}

	public static void pauseGame(final Activity activity){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				APPub.pauseGame(activity);
			}
		});
	}

	public static void exitGame(final Activity activity){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				APPub.exitGame(activity);
			}
		});
	}

	public static void redeemCode(final Activity activity,final String redeemCode){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				APPub.redeemCode(activity, redeemCode, new APRedeemListener() {
					@Override
					public void redeemSuccess(String redeemCode, Map<String,Object> content) {
						// JSON then Base64 keeps arbitrary content, including "#", from breaking
						// the "code#payload" split; Base64.DEFAULT inserts line breaks, so the
						// Unity decoder must accept them.
						String jsonString = new JSONObject(content).toString();
						String base64Data = Base64.encodeToString(jsonString.getBytes(), Base64.DEFAULT);

						String msgToSend = redeemCode + "#" + base64Data;
						sendMessageToUnity(FUNC_REDEEM_SUCCESS, msgToSend);
					}

					@Override
					public void redeemFailed(String redeemCode,int errorCode, String msg) {
						// Sent as "code#errorCode#message", with the message text unescaped as the
						// last field.
						String msgToSend = redeemCode + "#" + errorCode + "#" + msg;
						sendMessageToUnity(FUNC_REDEEM_FAILED, msgToSend);
					}
				});
			}
		});
	}

	public static void pay(final Activity activity, final String orderID,
						   final String iapID) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				APPay pay = new APPay(orderID, iapID);
				pay.pay(activity, new APPayListener() {

					@Override
					public void payFailed(String iapID, String orderID, int errorCode,
										  String message) {
						// Sent as "iapID#orderID#errorCode#message", in that fixed field order.
						String msgToSend = iapID + "#" + orderID + "#" + errorCode+"#" + message;
						sendMessageToUnity(FUNC_PAY_FAILED, msgToSend);
					}

					@Override
					public void paySuccess(String iapID, String orderID) {
						String msgToSend = iapID+"#"+orderID;
						sendMessageToUnity(FUNC_PAY_SUCCESS, msgToSend);
					}
				});
			}
		});
	}

	public static void loadIAPList(final Activity activity, final long timeout) {
		Log.i(TAG, "loadIAPList: timeout" + ":" + timeout);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				APPub.loadIAPList(activity, timeout, new APIAPListener() {
					@Override
					public void success(List<APIAP> iapList) {
						Log.i(TAG, "success: " + iapList);
						// Builds {"iap_list":[{"id","channelIAPID","productName","price"}, ...]};
						// an empty list still produces {"iap_list":[]}.
						Map<String, List<Map<String, Object>>> datas = new HashMap<String, List<Map<String, Object>>>();
						List<Map<String, Object>> iapMaps = new ArrayList<Map<String, Object>>();
						for (APIAP iap : iapList) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", iap.getIapID());
							map.put("channelIAPID", iap.getChannelIAPID());
							map.put("productName", iap.getProductName());
							map.put("price", iap.getPrice());
							iapMaps.add(map);
						}
						datas.put("iap_list", iapMaps);
						Log.i(TAG, "success: msg send to unity is: " + datas);

						// Encoded the same way as the redeem payload, so the Unity side decodes
						// Base64 first and then parses JSON.
						String jsonString = new JSONObject(datas).toString();
						String base64Data = Base64.encodeToString(
								jsonString.getBytes(), Base64.DEFAULT);

						sendMessageToUnity(FUNC_IAP_LIST_LOAD_SUCCESS,
								base64Data);
					}

					@Override
					public void failed(int code, String message) {
						Log.i(TAG, "failed: " + message);
						// Failure is sent as "code#message", for example "3#timeout" when code is
						// 3 and message is "timeout".
						String msgToSend = code + "#" + message;
						sendMessageToUnity(FUNC_IAP_LIST_LOAD_FAILED,
								msgToSend);
					}
				});
			}
		});
	}

	/**
	 * Destroys the ad by its runtime type and clears both map entries for the slot; an empty slot
	 * is left untouched, and callers run it on the UI thread because a banner's view is detached
	 * here.
	 */
	private static void removeAndDestroyADBySlotID(String slotID) {
		Object obj = adMap.get(slotID);
		if (obj != null) {
			if (obj instanceof APInterstitial) {
				((APInterstitial) obj).onDestroy();
			}

			if (obj instanceof APSplash) {
				((APSplash) obj).onDestroy();
			}

			if (obj instanceof APBanner) {
				// The container is fetched before onDestroy, so it can still be removed from the
				// overlay afterwards.
				ViewGroup container = bannerViewContainerMap.get(slotID);
				((APBanner) obj).onDestroy();
				if (bannerLayout != null && container != null) {
					try {
						// Caught so that a failed detach still lets the map entries below be
						// cleared.
						bannerLayout.removeView(container);
					} catch (Exception e) {
						System.out.println("an error occur while trying to remove banner's container view: ");
						e.printStackTrace();
					}
				}
			}

			if (obj instanceof APVideo) {
				((APVideo) obj).onDestroy();
			}

			adMap.remove(slotID);
			bannerViewContainerMap.remove(slotID);
		}
	}

	private static void sendMessageToUnity(String funcName, String msg) {
		// Arguments are the target object, the method name and one string argument; only strings
		// cross the bridge.
		UnityPlayer.UnitySendMessage(AP_GAME_OBJ_NAME, funcName, msg);
	}

	public static void loadInterstitial(final Activity activity,
			final String slotID) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Whatever ad of any type is held under this slot is destroyed first, on the UI
				// thread since a banner's view is detached, so a slot holds one ad at a time.
				removeAndDestroyADBySlotID(slotID);
				APInterstitial interstitial = new APInterstitial(activity,
						slotID, new APInterstitialADListener() {

							@Override
							public void success(APBaseAD baseAD, String slotID) {
								sendMessageToUnity(FUNC_INTERSTITIAL_SUCCESS,
										slotID);
							}

							@Override
							public void fail(APBaseAD baseAD, String slotID,
									String msg) {
								sendMessageToUnity(FUNC_INTERSTITIAL_FAILED,
										slotID + "#" + msg);
							}

							@Override
							public void close(APBaseAD baseAD, String slotID) {
								sendMessageToUnity(FUNC_INTERSTITIAL_DISMISS,
										slotID);
							}

							@Override
							public void click(APBaseAD baseAD, String slotID) {
								sendMessageToUnity(FUNC_INTERSTITIAL_CLICKED,
										slotID);
							}
						});
				// Stored before loading, so readiness checks find the slot while the load is in
				// progress.
				adMap.put(slotID, interstitial);
				// Passes a preferred image size of 600 by 600 to the interstitial before it loads.
				interstitial.setPreferImageSize(600, 600);
				interstitial.loadInterstitial();
			}
		});
	}

	public static boolean isInterstitialReady(final String slotID) {
		// False for an empty slot, for a slot holding another ad type, or for an interstitial that
		// is still loading.
		return adMap.containsKey(slotID)
				&& (adMap.get(slotID) instanceof APInterstitial)
				&& ((APInterstitial) adMap.get(slotID)).isReady();
	}

	public static void showInterstitial(final Activity activity,
			final String slotID) {
		// Readiness is checked on the caller's thread; when it fails, nothing is shown and no
		// message goes to Unity.
		if (isInterstitialReady(slotID)) {
			final Object obj = adMap.get(slotID);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((APInterstitial) obj).show();
				}
			});
		}
	}

	private static ViewGroup getRootView(Activity activity) {
		return (ViewGroup)activity.findViewById(android.R.id.content);
	}

	public static void loadAndPresentBanner(final Activity activity,
			final String slotID, final int offsetX, final int offsetY) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				removeAndDestroyADBySlotID(slotID);

				// The overlay is rebuilt if it was never made or has been detached from the view
				// tree, then added over the content view at full size.
				if (bannerLayout == null || bannerLayout.getParent() == null) {
					bannerLayout = new AbsoluteLayout(activity);
					ViewGroup rootView = getRootView(activity);
					rootView.addView(bannerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}

				FrameLayout container = new FrameLayout(activity);

				// Offsets are shifted by 160 and 25 dp before conversion to pixels; offsetX 200
				// and offsetY 100 place the top-left corner at 40 and 75 dp.
				int placedX = Utils.dip2px(activity, offsetX -160);
				int placedY = Utils.dip2px(activity, offsetY - 25);
				AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, placedX, placedY);
				bannerLayout.addView(container, layoutParams);
				// Registered before the banner exists so that a later destroy of this slot can
				// find and detach the container.
				bannerViewContainerMap.put(slotID, container);

				APBanner adBanner = new APBanner(activity, slotID,
						new APBannerADListener() {

							@Override
							public void success(APBaseAD baseAD, String slotID) {
								sendMessageToUnity(FUNC_BANNER_SUCCESS, slotID);
							}

							@Override
							public void fail(APBaseAD baseAD, String slotID,
									String msg) {
								sendMessageToUnity(FUNC_BANNER_FAILED, slotID
										+ "#" + msg);
							}

							@Override
							public void click(APBaseAD baseAD, String slotID) {
								// A banner click is reported under the "present screen" callback
								// name.
								sendMessageToUnity(FUNC_BANNER_PRESENT, slotID);
							}

						});
				// The banner renders into its own container, so positioning stays with the
				// container's layout params.
				adBanner.loadBanner(container);
				adMap.put(slotID, adBanner);
			}
		});
	}

	public static void hideBanner(Activity activity,
								  final String slotID) {
		// Looked up on the caller's thread; a missing slot or a non-banner ad is ignored.
		Object obj = adMap.get(slotID);
		if (null != obj && obj instanceof APBanner) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((APBanner) obj).hide();
				}
			});
		}
	}

	public static void showBanner(Activity activity,
			final String slotID) {
		Object obj = adMap.get(slotID);
		if (null != obj && obj instanceof APBanner) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((APBanner) obj).show();
				}
			});
		}
	}

	public static void removeAndDestroyBanner(final Activity activity,
			final String slotID) {
		// Destroys whatever ad the slot holds, not only a banner, because
		// removeAndDestroyADBySlotID checks every type.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeAndDestroyADBySlotID(slotID);
			}
		});
	}

	public static boolean isVideoReady() {
		// Video is not tied to a slot, so readiness comes straight from APVideo.
		return APVideo.isReady();
	}

	public static void showVideoAD(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				APVideo.showVideoAD(activity);
			}
		});
	}

	public static void showSplash(final Activity activity,
			final String slotID) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final LinearLayout splashContainer = new LinearLayout(activity);

				final ViewGroup rootView = (ViewGroup) activity
						.findViewById(android.R.id.content);
				// Sized to the root's current pixel width and height, which are 0 if the root has
				// not been laid out yet.
				rootView.addView(splashContainer, rootView.getWidth(),
						rootView.getHeight());

				APSplash splash = new APSplash(activity, slotID,
						new APSplashADListener() {

							@Override
							public void dismiss(APBaseAD baseAD, String slotID) {
								// On dismiss the container is removed before Unity is told; on
								// failure Unity is told first.
								removeContainerViewAndDestroyAD();
								sendMessageToUnity(
										FUNC_SPLASH_DISMISS,
										slotID);
							}

							@Override
							public void present(APBaseAD baseAD, String slotID) {
								sendMessageToUnity(
										FUNC_SPLASH_PRESENT,
										slotID);
							}

							@Override
							public void clicked(APBaseAD baseAD, String slotID) {
								sendMessageToUnity(
										FUNC_SPLASH_CLICKED,
										slotID);

							}

							@Override
							public void failed(APBaseAD baseAD, String slotID,
									String msg) {
								sendMessageToUnity(
										FUNC_SPLASH_FAILED,
										slotID + "#" + msg);
								removeContainerViewAndDestroyAD();
							}

							// Wraps cleanup so that an exception is printed instead of escaping
							// into the SDK callback.
							private void removeContainerViewAndDestroyAD() {
								try {
									rootView.removeView(splashContainer);
									removeAndDestroyADBySlotID(slotID);
								} catch (Exception e) {
									System.err
											.println("an error occur while trying to remove the splash container view from its parent view group.");
									e.printStackTrace();
								}
							}
						});
				splash.loadAndPresent(splashContainer, -1);
				// Registered after loading starts so that a later removeAndDestroyADBySlotID for
				// this slot destroys the splash.
				adMap.put(slotID, splash);
			}
		});
	}
}
