// Stand-in for the game's backend (see BackendServer): the JG account SDK's /api/... paths of JGContext.
// Requests must carry sign = md5(time + game_id + "SIGN_SALT" + app secret); state lives in memory.
package com.elteria.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Answers the JG /api/ requests from in-memory state seeded by jg.json. handle first checks the
 * sign against the game's secret and checks the format of any tel, then dispatches on the path; it
 * returns null for a path it does not serve so that BackendServer answers 404. Users are indexed
 * by account, uid and tel, and newUser and bind keep those maps in step; uids count up from 100001
 * after each reset. The mobile login, bind and password reset paths succeed only when the
 * request's code equals the last one stored for that tel, and every login, registration, bind or
 * password reset gives the user a fresh random sessionid. Real-name checks need only a name and an
 * 18-character card_id, and a "cancel" button leaves user_ident as it was. An order counts as paid
 * only after the markPaid hook, which is what order_result checks. reset reloads jg.json and drops
 * every account, code, order, role and flag edit.
 */
final class JgApi {
    private static final Pattern PHONE = Pattern.compile("^1[3-9][0-9]\\d{8}$");
    private static final String NORMAL = "NormalUser";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final BackendServer owner;
    private final Map<String, String> secrets = new HashMap<>();
    private final Map<String, String> flags = new LinkedHashMap<>();
    private final Map<String, User> usersByAccount = new LinkedHashMap<>();
    private final Map<String, User> usersByUid = new HashMap<>();
    private final Map<String, User> usersByTel = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    private JsonObject data;
    private int nextUid;

    JgApi(BackendServer owner) {
        this.owner = owner;
        reset();
    }

    synchronized void reset() {
        data = owner.load("jg.json").getAsJsonObject();
        secrets.clear();
        for (Map.Entry<String, JsonElement> game : data.getAsJsonObject("games").entrySet()) {
            secrets.put(game.getKey(), game.getValue().getAsString());
        }
        flags.clear();
        for (Map.Entry<String, JsonElement> flag : data.getAsJsonObject("flags").entrySet()) {
            flags.put(flag.getKey(), flag.getValue().getAsString());
        }
        usersByAccount.clear();
        usersByUid.clear();
        usersByTel.clear();
        codes.clear();
        orders.clear();
        roles.clear();
        nextUid = 100001;
    }

    static JsonObject success(JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.add("data", payload);
        return answer;
    }

    static JsonObject failure(int code, String msg) {
        JsonObject payload = new JsonObject();
        payload.addProperty("code", code);
        payload.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.add("data", payload);
        return answer;
    }

    private static JsonObject msg(String text) {
        JsonObject payload = new JsonObject();
        payload.addProperty("msg", text);
        return payload;
    }

    /** The answer for an /api/ path, or null for a path it does not serve. */
    synchronized JsonObject handle(String path, Request request) {
        String gameId = request.get("game_id");
        String secret = secrets.get(gameId);
        if (secret == null || !VeldaroApi.md5(request.get("time") + gameId + "SIGN_SALT" + secret).equalsIgnoreCase(request.get("sign"))) {
            return failure(1009, "签名错误");
        }
        if (request.has("tel") && !PHONE.matcher(request.get("tel")).matches()) {
            return failure(1301, "手机号格式不正确");
        }
        switch (path.substring("/api/".length())) {
            case "activate":
                return activate();
            case "user_regist":
                return register(request);
            case "user_login":
                return login(request);
            case "send_mobile_code":
                return sendMobileCode(request);
            case "login_by_mobile":
                return mobileLogin(request);
            case "tmp_acc_bind_tel":
                return bindTel(request);
            case "check_bind_tel":
                return checkBindTel(request);
            case "reset_pwd":
                return resetPassword(request);
            case "user_ident":
                return identify(request);
            case "service_login":
                return uploadRole(request);
            case "get_buy_type":
                return success(data.get("pay_types").deepCopy());
            case "get_buy_order_an":
                return createOrder(request);
            case "order_result":
                return orderResult(request);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- init and accounts

    private JsonObject activate() {
        JsonObject payload = new JsonObject();
        for (Map.Entry<String, String> flag : flags.entrySet()) {
            payload.addProperty(flag.getKey(), flag.getValue());
        }
        return success(payload);
    }

    private JsonObject register(Request request) {
        String account = request.get("account");
        if (usersByAccount.containsKey(account)) {
            return failure(1201, "账号已存在");
        }
        return success(session(newUser(account, request.get("password"), "Default")));
    }

    /** 1101 and 1104 are the codes JGHttp turns into its login-failed and password-error messages. */
    private JsonObject login(Request request) {
        User user = usersByAccount.get(request.get("account"));
        if (user == null) {
            return failure(1101, "账号不存在");
        }
        if (!request.get("password").equals(user.password)) {
            return failure(1104, "密码错误");
        }
        return success(session(user));
    }

    // ---------------------------------------------------------------- phone

    /** The code is kept for lastSmsCode, never sent. */
    private JsonObject sendMobileCode(Request request) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(RANDOM.nextInt(10));
        }
        codes.put(request.get("tel"), code.toString());
        return success(msg("验证码已发送"));
    }

    private JsonObject checkBindTel(Request request) {
        JsonObject payload = new JsonObject();
        payload.addProperty("status", usersByTel.containsKey(request.get("tel")) ? 1 : 0);
        return success(payload);
    }

    private JsonObject mobileLogin(Request request) {
        String tel = request.get("tel");
        if (!codeMatches(request)) {
            return failure(1304, "验证码错误");
        }
        User user = usersByTel.get(tel);
        if (user == null) {
            user = newUser(tel, null, NORMAL);
            bind(user, tel);
        }
        return success(session(user));
    }

    private JsonObject bindTel(Request request) {
        User user = usersByAccount.get(request.get("tmpuser"));
        if (user == null) {
            return failure(1305, "账号不存在");
        }
        if (!codeMatches(request)) {
            return failure(1304, "验证码错误");
        }
        bind(user, request.get("tel"));
        user.istemp = NORMAL;
        return success(session(user));
    }

    private JsonObject resetPassword(Request request) {
        User user = usersByTel.get(request.get("tel"));
        if (user == null) {
            return failure(1303, "该手机号未绑定账号");
        }
        if (!codeMatches(request)) {
            return failure(1304, "验证码错误");
        }
        user.password = request.get("password");
        return success(session(user));
    }

    // ---------------------------------------------------------------- real name and roles

    private JsonObject identify(Request request) {
        User user = usersByUid.get(request.get("uid"));
        if (user == null) {
            return failure(1403, "用户未登录");
        }
        if (!request.get("button").equals("cancel")) {
            if (!request.has("name") || request.get("card_id").length() != 18) {
                return failure(1401, "身份证号码不正确");
            }
            user.userIdent = "yes";
        }
        return success(userJson(user));
    }

    private JsonObject uploadRole(Request request) {
        User user = usersByUid.get(request.get("uid"));
        if (user == null) {
            return failure(1403, "用户未登录");
        }
        Map<String, String> role = new LinkedHashMap<>();
        role.put("uid", user.uid);
        role.put("role_id", request.get("role_id"));
        role.put("role_name", request.get("role_name"));
        role.put("level", request.get("level"));
        role.put("server_id", request.get("server_id"));
        roles.add(role);
        return success(msg("上报成功"));
    }

    // ---------------------------------------------------------------- orders

    private JsonObject createOrder(Request request) {
        if (!usersByUid.containsKey(request.get("uid"))) {
            return failure(1403, "用户未登录");
        }
        int seq = owner.nextOrderSeq();
        String id = owner.orderId("JG", seq);
        String buyType = request.get("buy_type");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", id);
        order.put("seq", seq);
        order.put("cp_order_id", request.get("cp_order_id"));
        order.put("buy_type", buyType);
        order.put("paid", false);
        orders.put(id, order);

        JsonObject payload = new JsonObject();
        payload.addProperty("order_id", id);
        // buy_type 4 first fetches the url with the SDK's own parameters appended, so it ends in '&'.
        payload.addProperty("url", buyType.equals("4")
                ? owner.base() + "/pay/wx?order_id=" + id + "&"
                : owner.base() + "/pay/page?order_id=" + id);
        return success(payload);
    }

    private JsonObject orderResult(Request request) {
        Map<String, Object> order = orders.get(request.get("order_id"));
        if (order == null) {
            return failure(2001, "订单不存在");
        }
        if (!Boolean.TRUE.equals(order.get("paid"))) {
            return failure(2002, "订单未支付");
        }
        return success(msg("支付成功"));
    }

    // ---------------------------------------------------------------- hooks

    /** Marks the order paid and returns its cp_order_id; null for an unknown order. */
    synchronized String markPaid(String orderId) {
        Map<String, Object> order = orders.get(orderId);
        if (order == null) {
            return null;
        }
        order.put("paid", true);
        return (String) order.get("cp_order_id");
    }

    synchronized Map<String, Object> order(String orderId) {
        Map<String, Object> order = orders.get(orderId);
        return order == null ? null : new LinkedHashMap<>(order);
    }

    synchronized List<Map<String, Object>> orders() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> order : orders.values()) {
            list.add(new LinkedHashMap<>(order));
        }
        return list;
    }

    synchronized String lastSmsCode(String phone) {
        return codes.get(phone);
    }

    synchronized List<Map<String, String>> roles() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> role : roles) {
            copy.add(new LinkedHashMap<>(role));
        }
        return copy;
    }

    synchronized void setFlag(String name, String value) {
        flags.put(name, value);
    }

    synchronized String addAccount(String account, String password, String istemp) {
        if (usersByAccount.containsKey(account)) {
            throw new IllegalArgumentException("account exists: " + account);
        }
        return newUser(account, password, istemp).uid;
    }

    synchronized Map<String, String> account(String account) {
        User user = usersByAccount.get(account);
        if (user == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        map.put("uid", user.uid);
        map.put("password", user.password);
        map.put("istemp", user.istemp);
        map.put("tel", user.tel);
        map.put("user_ident", user.userIdent);
        return map;
    }

    // ---------------------------------------------------------------- helpers

    private User newUser(String account, String password, String istemp) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.account = account;
        user.password = password;
        user.istemp = istemp;
        usersByAccount.put(account, user);
        usersByUid.put(user.uid, user);
        return user;
    }

    private void bind(User user, String tel) {
        user.tel = tel;
        usersByTel.put(tel, user);
    }

    /** True when the request's code is the last one sent to its phone. */
    private boolean codeMatches(Request request) {
        return request.get("code").equals(codes.get(request.get("tel")));
    }

    /** A fresh session id for the user, then the user's JSON. */
    private JsonObject session(User user) {
        user.sessionid = VeldaroApi.randomHex(16);
        return userJson(user);
    }

    /** The keys UserEntity reads. */
    private static JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.uid);
        json.addProperty("account", user.account);
        json.addProperty("istemp", user.istemp);
        json.addProperty("sessionid", user.sessionid);
        json.addProperty("user_ident", user.userIdent);
        return json;
    }

    private static final class User {
        String uid;
        String account;
        String password;
        String istemp;
        String tel;
        String sessionid;
        String userIdent = "no";
    }
}
