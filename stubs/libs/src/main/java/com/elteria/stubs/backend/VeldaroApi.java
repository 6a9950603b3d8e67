// Stand-in for the game's backend (see BackendServer): the veldaro API (module config, payment
// preorder and complete, voucher redeem, track report). Answers are {"code":..,"msg":..}, 200 success.
package com.elteria.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class VeldaroApi {
    private static final String[] MODULES = {"PubConfig", "TrackingConfig"};
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    private static final SecureRandom RANDOM = new SecureRandom();

    private final BackendServer owner;
    private final Map<String, JsonObject> configs = new HashMap<>();
    private final Map<String, String> apps = new HashMap<>();
    private final Map<String, JsonObject> cashierCatalog = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> redeemed = new HashSet<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private JsonObject merchant;
    private JsonObject vouchers;

    VeldaroApi(BackendServer owner) {
        this.owner = owner;
        reset();
    }

    synchronized void reset() {
        configs.clear();
        for (String module : MODULES) {
            configs.put(module, owner.load(module + ".json").getAsJsonObject());
        }
        JsonObject veldaro = owner.load("veldaro.json").getAsJsonObject();
        apps.clear();
        for (Map.Entry<String, JsonElement> app : veldaro.getAsJsonObject("apps").entrySet()) {
            apps.put(app.getKey(), app.getValue().getAsString());
        }
        merchant = veldaro.getAsJsonObject("merchant");
        cashierCatalog.clear();
        for (JsonElement cashier : cashiers()) {
            cashierCatalog.put(cashier.getAsJsonObject().get("provider").getAsString(), cashier.getAsJsonObject().deepCopy());
        }
        for (JsonElement cashier : owner.load("cashiers.json").getAsJsonObject().getAsJsonArray("cashiers")) {
            String provider = cashier.getAsJsonObject().get("provider").getAsString();
            if (!cashierCatalog.containsKey(provider)) {
                cashierCatalog.put(provider, cashier.getAsJsonObject());
            }
        }
        vouchers = owner.load("vouchers.json").getAsJsonObject();
        orders.clear();
        redeemed.clear();
        reports.clear();
    }

    /** The answer for a veldaro path, or null when the path is not one. */
    synchronized JsonObject handle(String path, Request request) {
        switch (path) {
            case "/module/config":
                return moduleConfig(request);
            case "/payment/preorder":
                return preorder(request);
            case "/payment/complete":
                return complete(request);
            case "/voucher/redeem":
                return redeem(request);
            case "/track/report":
                return report(request);
            default:
                return null;
        }
    }

    static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    // ---------------------------------------------------------------- module config

    private JsonObject moduleConfig(Request request) {
        String appId = request.get("app_id");
        String module = request.get("module");
        if (!request.get("token").equals(apps.get(appId))) {
            return answer(403, "unknown app or wrong token: " + appId);
        }
        JsonObject config = configs.get(module);
        if (config == null) {
            return answer(404, "unknown module: " + module);
        }
        JsonObject answer = answer(200, "ok");
        answer.add("data", config.deepCopy());
        return answer;
    }

    // ---------------------------------------------------------------- payment

    private JsonObject preorder(Request request) {
        String cashierName = request.get("cashier");
        String iapId = request.get("iap_id");
        JsonObject cashier = null;
        for (JsonElement offered : cashiers()) {
            if (cashierName.equals(offered.getAsJsonObject().get("provider").getAsString())) {
                cashier = offered.getAsJsonObject();
            }
        }
        if (cashier == null) {
            return answer(404, "cashier not offered: " + cashierName);
        }
        JsonObject iap = null;
        JsonArray iaps = cashier.getAsJsonArray("provider_iap");
        for (int i = 0; iaps != null && i < iaps.size(); i++) {
            if (iapId.equals(iaps.get(i).getAsJsonObject().get("iap_id").getAsString())) {
                iap = iaps.get(i).getAsJsonObject();
            }
        }
        if (iap == null) {
            return answer(404, "cashier " + cashierName + " has no iap " + iapId);
        }
        BigDecimal price = new BigDecimal(iap.get("provider_iap_price").getAsString().trim()).setScale(2, RoundingMode.HALF_UP);
        JsonElement params = request.json("params");
        String mismatch = checkAmount(cashierName, params, price);
        if (mismatch != null) {
            return answer(400, mismatch);
        }

        Order order = new Order();
        order.seq = owner.nextOrderSeq();
        order.id = owner.orderId("VD", order.seq);
        order.cashier = cashierName;
        order.price = price;
        orders.put(order.id, order);

        String base = owner.base();
        JsonObject answer = answer(200, "ok");
        answer.addProperty("order_id", order.id);
        switch (cashierName) {
            case "weixin_wap": {
                JsonObject data = new JsonObject();
                data.addProperty("mwebUrl", base + "/pay/wap?order_id=" + order.id);
                data.addProperty("host", merchant.get("weixin_wap_host").getAsString());
                answer.add("weixin_h5", data);
                break;
            }
            case "weixin_h5":
                answer.add("appicpay", weixinAppPay(order));
                break;
            case "alipay_wap":
                answer.addProperty("alipay_wap", base + "/pay/wap?order_id=" + order.id);
                break;
            case "vivo":
                answer.add("vivo", vivoPay(order));
                break;
            case "oppo": {
                JsonObject data = new JsonObject();
                data.addProperty("callbackUrl", merchant.getAsJsonObject("oppo").get("callback_url").getAsString());
                answer.add("oppo", data);
                break;
            }
            default:
                break;
        }
        return answer;
    }

    /** params must carry the IAP's price: weixin total_fee, oppo/xiaomi/baidu amount in cents, others' amount in yuan. */
    private static String checkAmount(String cashier, JsonElement params, BigDecimal price) {
        if (params == null || !params.isJsonObject()) {
            return null;
        }
        String key = "amount";
        BigDecimal expected = price;
        switch (cashier) {
            case "weixin_h5":
            case "weixin_wap":
                key = "total_fee";
                expected = price.multiply(HUNDRED);
                break;
            case "oppo":
            case "xiaomi":
            case "baidu":
                expected = price.multiply(HUNDRED);
                break;
            case "alipay_wap":
            case "vivo":
            case "pailedi":
                break;
            default:
                return null;
        }
        JsonElement sent = params.getAsJsonObject().get(key);
        try {
            if (new BigDecimal(sent.getAsString().trim()).compareTo(expected) == 0) {
                return null;
            }
        } catch (RuntimeException e) {
            // absent or not a number: a mismatch too
        }
        return "params." + key + " " + sent + " does not match the price " + expected.stripTrailingZeros().toPlainString();
    }

    /** WeChat app-pay request data, signed the WeChat way with the merchant's api key. */
    private JsonObject weixinAppPay(Order order) {
        JsonObject weixin = merchant.getAsJsonObject("weixin");
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", weixin.get("appid").getAsString());
        fields.put("partnerid", weixin.get("mch_id").getAsString());
        fields.put("prepayid", "wx" + new SimpleDateFormat("ddHHmmss").format(new Date()) + randomHex(12));
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", randomHex(16));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            plain.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        plain.append("key=").append(weixin.get("api_key").getAsString());
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getKey().equals("timestamp")) {
                data.addProperty("timestamp", Long.parseLong(field.getValue()));
            } else {
                data.addProperty(field.getKey(), field.getValue());
            }
        }
        data.addProperty("sign", md5(plain.toString()).toUpperCase());
        data.addProperty("url", owner.base() + "/pay/wap?order_id=" + order.id);
        return data;
    }

    /** vivo pay data: vivo's order number and a signature over the order with the app key. */
    private JsonObject vivoPay(Order order) {
        JsonObject vivo = merchant.getAsJsonObject("vivo");
        String vivoOrder = "VV" + order.id.substring(2);
        String plain = "appId=" + vivo.get("app_id").getAsString() + "&cpOrderNumber=" + order.id
                + "&orderAmount=" + order.price.multiply(HUNDRED).intValue() + "&orderNumber=" + vivoOrder
                + "&" + md5(vivo.get("app_key").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("vivoOrder", vivoOrder);
        data.addProperty("vivoSignature", md5(plain));
        return data;
    }

    private JsonObject complete(Request request) {
        Order order = orders.get(request.get("order_id"));
        if (order == null) {
            return answer(404, "unknown order: " + request.get("order_id"));
        }
        return order.paid ? answer(200, "paid") : answer(402, "not paid yet");
    }

    // ---------------------------------------------------------------- voucher

    private JsonObject redeem(Request request) {
        String code = request.get("redeem_code");
        JsonElement reward = vouchers.get(code);
        if (reward == null) {
            return answer(404, "invalid redeem code");
        }
        if (!redeemed.add(code + "\n" + request.get("udid"))) {
            return answer(409, "redeem code already used on this device");
        }
        JsonObject answer = answer(200, "ok");
        answer.add("data", reward.deepCopy());
        return answer;
    }

    // ---------------------------------------------------------------- tracking

    private JsonObject report(Request request) {
        JsonElement trackings = request.json("trackings");
        if (trackings == null || !trackings.isJsonArray()) {
            return answer(400, "trackings must be a JSON list");
        }
        for (JsonElement item : trackings.getAsJsonArray()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> record = (Map<String, Object>) BackendServer.toJava(item);
            reports.add(record);
        }
        return answer(200, "ok");
    }

    // ---------------------------------------------------------------- hooks

    synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.paid = true;
        return true;
    }

    synchronized Map<String, Object> order(String orderId) {
        Order order = orders.get(orderId);
        return order == null ? null : order.toMap();
    }

    synchronized List<Map<String, Object>> orders() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order order : orders.values()) {
            list.add(order.toMap());
        }
        return list;
    }

    synchronized List<Map<String, Object>> reports() {
        return new ArrayList<>(reports);
    }

    synchronized JsonObject config(String module) {
        JsonObject config = configs.get(module);
        if (config == null) {
            throw new IllegalArgumentException("unknown module " + module + "; known: " + configs.keySet());
        }
        return config;
    }

    synchronized void setCashiers(String... providers) {
        JsonArray list = new JsonArray();
        for (String provider : providers) {
            JsonObject cashier = cashierCatalog.get(provider);
            if (cashier == null) {
                throw new IllegalArgumentException("unknown cashier " + provider + "; known: " + cashierCatalog.keySet());
            }
            list.add(cashier.deepCopy());
        }
        configs.get("PubConfig").getAsJsonObject("payment_config").add("payment_cashier", list);
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray cashiers() {
        JsonObject paymentConfig = configs.get("PubConfig").getAsJsonObject("payment_config");
        JsonArray list = paymentConfig == null ? null : paymentConfig.getAsJsonArray("payment_cashier");
        return list == null ? new JsonArray() : list;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        StringBuilder hex = new StringBuilder();
        for (byte b : random) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static final class Order {
        String id;
        int seq;
        String cashier;
        BigDecimal price;
        boolean paid;

        Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("order_id", id);
            map.put("seq", seq);
            map.put("cashier", cashier);
            map.put("paid", paid);
            return map;
        }
    }
}
