/*
 * Gives typed read access to the locally stored "PubConfig" configuration. getInstance loads it
 * through CoreUtils, replaces the static cache only when the loaded copy differs, and parses it.
 * Every accessor then reads keys from that static cache, not from the instance it is called on.
 * Lookups swallow failures, so a missing key, wrong type or bad value yields null, false or an
 * empty list. Payment settings sit under the nested "payment_config" map and channel settings
 * under "channel_config".
 */
package com.veldaro.sdk.pub.utils;

import android.content.Context;

import com.veldaro.sdk.core.utils.APConfig;
import com.veldaro.sdk.core.utils.CoreUtils;
import com.veldaro.sdk.pub.APIAP;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PubConfig extends APConfig{
	public final static String TAG = "PubConfig";
	private final static String CONFIG_NAME = "PubConfig";

	/**
	 * Shared by all instances; getInstance replaces it and every accessor below reads it.
	 */
	private static PubConfig cachedConfig;

	public PubConfig(JSONObject configObject, String configMD5) {
		super(configObject, configMD5);
	}

	public static PubConfig getInstance(Context context) {
		// Reads local storage on every call; the cached object is kept only while checkEqual
		// reports the loaded config as equal to it.
		APConfig config = CoreUtils.loadConfigFromLocal(context, CONFIG_NAME);
		if (!config.checkEqual(cachedConfig)) {
			cachedConfig = new PubConfig(config.getConfigObject(), config.getConfigMD5());
			// Parsing happens once per change, so repeated calls with an unchanged config skip it.
			cachedConfig.parse();

		}
		return cachedConfig;
	}

	public boolean isVoucherEnabled() {
		boolean enabled = true;
		try{
			// No trim here, unlike isPaymentEnabled: "2" gives true and "0" gives false. " 1"
			// fails to parse and gives false, as does a missing key.
			int voucherInt = Integer.parseInt(cachedConfig.getMap().get("voucher").toString());
			enabled = voucherInt >= 1;
		} catch (Exception e) {
			enabled = false;
		}

		return enabled;
	}

	public String getVoucherRedeemApi() {
		String api = null;
		try {
			api = cachedConfig.getMap().get("voucher_redeem_api").toString().trim();
		} catch (Exception e) {
		}
		return api;
	}

	public String getPaymentPreorderApi() {
		String api = null;
		try {
			// If "payment_config" is absent, the get below throws and the method returns null; the
			// other payment getters behave the same way.
			Map<String, Object> paymentConfig = (Map<String, Object>) cachedConfig.getMap().get("payment_config");
			api = paymentConfig.get("payment_preorder_api").toString().trim();
		} catch (Exception e) {
		}
		return api;
	}

	public String getPaymentCurrency() {
		String currency = null;
		try {
			Map<String, Object> paymentConfig = (Map<String, Object>) cachedConfig.getMap().get("payment_config");
			currency = paymentConfig.get("payment_currency").toString().trim();
		} catch (Exception e) {
		}
		return currency;
	}

	public String getPaymentContactInfo() {
		String contactInfo = null;
		try {
			Map<String, Object> paymentConfig = (Map<String, Object>) cachedConfig.getMap().get("payment_config");
			contactInfo = paymentConfig.get("payment_contact_info").toString().trim();
		} catch (Exception e) {
		}
		return contactInfo;
	}

	public String getPaymentCompleteApi() {
		String api = null;
		try {
			Map<String, Object> paymentConfig = (Map<String, Object>) cachedConfig.getMap().get("payment_config");
			api = paymentConfig.get("payment_complete_api").toString().trim();
		} catch (Exception e) {
		}
		return api;
	}

	public boolean isPaymentEnabled() {
		boolean enabled = true;
		try {
			// The value is trimmed before parsing, so " 1" counts as enabled; anything below 1, or
			// anything that cannot be parsed, means disabled.
			enabled = Integer.parseInt(cachedConfig.getMap().get("payment").toString().trim()) >= 1;
		} catch (Exception e) {
			enabled = false;
		}
		return enabled;
	}

	public String getPaymentAppName(){
		String  app_name = null;
		try {
			Map<String,Object> paymentConfig = (Map<String, Object>) cachedConfig.getMap().get("payment_config");
			app_name = paymentConfig.get("payment_app_name").toString().trim();
		} catch (Exception e) {
		}
		return app_name;
	}

	/**
	 * Holds one provider entry from "payment_cashier" with its in-app purchase items; the outer
	 * class sets the private fields directly.
	 */
	public static class PaymentCashier implements Serializable {
		private String provider;
		private String providerIcon;
		private String providerName;
		private List<APIAP> iaps;

		public PaymentCashier() {
			this(null, null, null);
		}

		public PaymentCashier(String provider, String providerIcon, String providerName) {
			super();
			this.provider = provider;
			this.providerIcon = providerIcon;
			this.providerName = providerName;
		}

		public String getProvider() {
			return provider;
		}

		public String getProviderIcon() {
			return providerIcon;
		}

		public String getProviderName() {
			return providerName;
		}

		public List<APIAP> getIaps() {
			return iaps;
		}

		public APIAP getIapById(String iapId) {
			// Returns null when the list is null or empty; otherwise it returns the first item
			// whose ID equals iapId, or null if none matches.
			if (iaps == null || iaps.size() == 0) {
				return null;
			}
			for (APIAP iap : iaps) {
				if (iap.getIapID().equals(iapId)) {
					return iap;
				}
			}
			return null;
		}
	}

	public List<PaymentCashier> getPaymentCashiers() {
		List<PaymentCashier> cashiers = new ArrayList<>();
		List<Map<String, Object>> cashierList = null;
		try {
			// Any failure in the nested casts leaves cashierList null, so the result is an empty
			// list rather than an error.
			cashierList = (List<Map<String, Object>>) ((Map<String, Object>) cachedConfig.getMap().get("payment_config")).get("payment_cashier");
		} catch (Exception e) {}
		if (cashierList != null) {
			for (int i = 0; i < cashierList.size(); i++) {
				// A fresh list of new cashier objects is built on every call.
				PaymentCashier cashier = new PaymentCashier();
				cashier.provider = (String) cashierList.get(i).get("provider");
				cashier.providerIcon = (String) cashierList.get(i).get("provider_icon");
				cashier.providerName = (String) cashierList.get(i).get("provider_name");
				cashier.iaps = parseIapList(cashierList.get(i));
				cashiers.add(cashier);
			}
		}
		return cashiers;
	}

	public PaymentCashier getCashierByProvider(String provider) {
		// Re-parses all cashiers on each call and returns the first one whose provider equals the
		// argument, or null.
		for (PaymentCashier c : getPaymentCashiers()) {
			if (c.getProvider().equals(provider)) {
				return c;
			}
		}
		return null;
	}

	private List<APIAP> parseIapList(Map<String, Object> cashier) {
		List<APIAP> iaps = new ArrayList<>();
		Object iapListObj = cashier.get("provider_iap");
		// A missing or non-list "provider_iap" gives an empty list, and entries that are not maps
		// are skipped.
		if (iapListObj != null && iapListObj instanceof List) {
			for (int i = 0; i < ((List) iapListObj).size(); i++) {
				Object iapObj = ((List) iapListObj).get(i);
				if (iapObj instanceof Map) {
					try {
						String iap_id = ((Map<String, Object>) iapObj).get("iap_id").toString();
						String provider_iap_id = ((Map<String, Object>) iapObj).get("provider_iap_id").toString();
						String provider_iap_name = ((Map<String, Object>) iapObj).get("provider_iap_name").toString();
						// Converts the price to integer hundredths: "6" becomes 600 and "12.5"
						// becomes 1250.
						int provider_iap_price = Math.round(Float.parseFloat(((Map<String, Object>) iapObj).get("provider_iap_price").toString()) * 100);
						iaps.add(new APIAP(iap_id, provider_iap_id, provider_iap_name, provider_iap_price));
					} catch (Exception e) {
						// An entry that lacks any of the four keys or has an unparsable price is
						// logged and skipped; the other entries are still added.
						e.printStackTrace();
					}
				}
			}
		}
		return iaps;
	}

	//显示渠道配置的信息
	public Map<String, Object> getChannelConfig() {
		Map<String, Object> channelConfig = null;
		try {
			// Null when the key is absent; a value that is not a map makes the cast fail and also
			// yields null.
			channelConfig = (Map<String, Object>) cachedConfig.getMap().get("channel_config");
		} catch (Exception e) {}
		return channelConfig;
	}

	//读取渠道名
	public String getChannelName() {
		String name = null;
		try {
			Map<String, Object> channelConfig = getChannelConfig();
			// A null channel config or a missing key throws inside the try, so the result is null.
			// Unlike the payment getters, the value is not trimmed.
			name = channelConfig.get("channel_name").toString();
		} catch (Exception e) {}
		return name;
	}

	//读取渠道AppId
	public String getChannelAppId() {
		String appId = null;
		try {
			Map<String, Object> channelConfig = getChannelConfig();
			appId = channelConfig.get("channel_appid").toString();
		} catch (Exception e) {}
		return appId;
	}

	//读取渠道AppSecret
	public String getChannelAppSecret() {
		String appSecret = null;
		try {
			Map<String, Object> channelConfig = getChannelConfig();
			appSecret = channelConfig.get("channel_appsecret").toString();
		} catch (Exception e) {}
		return appSecret;
	}

	//读取渠道AppKey
	public String getChannelAppKey() {
		String appKey = null;
		try {
			Map<String, Object> channelConfig = getChannelConfig();
			appKey = channelConfig.get("channel_appkey").toString();
		} catch (Exception e) {}
		return appKey;
	}
}
