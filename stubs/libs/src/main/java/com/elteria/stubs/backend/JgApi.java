// Stand-in for the game's backend (see BackendServer): the JG ("pailedi") account SDK's /api/...
// paths of JGContext. Every request must carry game_id, time and sign = md5(time + game_id +
// "SIGN_SALT" + app secret), the secret being the game's in jg.json. Accounts (with passwords,
// tourist accounts, bound phones, real-name state), SMS codes (kept, never sent), roles and orders
// live in memory. Answers are {"status":"1","data":{...}} or {"status":"0","data":{"code":..,"msg":..}}.
// Error codes 1101 (no such account) and 1104 (wrong password) are the ones JGHttp turns into its
// login-failed and password-error messages; every other refusal uses a code JGHttp passes on as is.
package com.elteria.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class JgApi {
    private static final String SIGN_SALT = "SIGN_SALT";
    private static final Pattern PHONE = Pattern.compile("^1[34578][0-9]\\d{8}$");
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9_@.]{6,30}$");
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList("activate", "user_regist", "user_login",
            "send_mobile_code", "mobile_reg", "tmp_acc_bind_tel", "bindnormaluser", "default_account",
            "get_buy_order_an", "dialog", "get_help_info", "get_buy_type", "order_result", "check_bind_tel",
            "reset_pwd", "service_login", "user_ident", "login_by_mobile"));
    private static final String NORMAL = "NormalUser";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final BackendServer owner;
    private final Map<String, String> secrets = new HashMap<>();
    private final Map<String, String> flags = new LinkedHashMap<>();
    private final Map<String, User> usersByAccount = new LinkedHashMap<>();
    private final Map<String, User> usersByUid = new HashMap<>();
    private final Map<String, User> usersByTel = new HashMap<>();
    private final Map<String, User> defaultAccounts = new HashMap<>();
    private final Map<String, Sms> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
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
            secrets.put(game.getKey(), game.getValue().getAsJsonObject().get("app_secret").getAsString());
        }
        flags.clear();
        for (Map.Entry<String, JsonElement> flag : data.getAsJsonObject("flags").entrySet()) {
            flags.put(flag.getKey(), flag.getValue().getAsString());
        }
        usersByAccount.clear();
        usersByUid.clear();
        usersByTel.clear();
        defaultAccounts.clear();
        pendingCodes.clear();
        lastCodes.clear();
        orders.clear();
        roles.clear();
        nextUid = data.get("first_uid").getAsInt();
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

    /** The answer for an /api/ path, or null when JGContext has no such path. */
    synchronized JsonObject handle(String path, Request request) {
        String name = path.substring("/api/".length());
        if (!PATHS.contains(name)) {
            return null;
        }
        String gameId = request.get("game_id");
        String time = request.get("time");
        String sign = request.get("sign");
        if (gameId.isEmpty() || time.isEmpty() || sign.isEmpty()) {
            return failure(1001, "缺少签名参数");
        }
        String secret = secrets.get(gameId);
        if (secret == null) {
            return failure(1002, "游戏不存在");
        }
        if (!VeldaroApi.md5(time + gameId + SIGN_SALT + secret).equalsIgnoreCase(sign)) {
            return failure(1009, "签名错误");
        }
        switch (name) {
            case "activate":
                return activate(request);
            case "user_regist":
                return register(request);
            case "user_login":
                return login(request);
            case "send_mobile_code":
                return sendMobileCode(request);
            case "mobile_reg":
                return mobileRegister(request);
            case "login_by_mobile":
                return mobileLogin(request);
            case "tmp_acc_bind_tel":
                return bindTel(request);
            case "bindnormaluser":
                return bindNormalUser(request);
            case "default_account":
                return defaultAccount(request);
            case "check_bind_tel":
                return checkBindTel(request);
            case "reset_pwd":
                return resetPassword(request);
            case "user_ident":
                return identify(request);
            case "service_login":
                return uploadRole(request);
            case "dialog":
                return success(data.get("dialog").deepCopy());
            case "get_help_info":
                return success(data.get("help").deepCopy());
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

    private JsonObject activate(Request request) {
        JsonObject payload = new JsonObject();
        for (Map.Entry<String, String> flag : flags.entrySet()) {
            payload.addProperty(flag.getKey(), flag.getValue());
        }
        payload.addProperty("game_id", request.get("game_id"));
        payload.addProperty("channel_id", request.get("channel_id"));
        payload.addProperty("server_time", String.valueOf(now()));
        return success(payload);
    }

    private JsonObject register(Request request) {
        String account = request.get("account");
        String password = request.get("password");
        if (!ACCOUNT.matcher(account).matches()) {
            return failure(1001, "账号必须是6-30位字母、数字或_@.");
        }
        JsonObject refused = checkPassword(password);
        if (refused != null) {
            return refused;
        }
        if (usersByAccount.containsKey(account)) {
            return failure(1201, "账号已存在");
        }
        User user = newUser(account, password, data.get("register_istemp").getAsString());
        return success(session(user, false));
    }

    private JsonObject login(Request request) {
        String account = request.get("account");
        String password = request.get("password");
        if (account.isEmpty() || password.isEmpty()) {
            return failure(1001, "请输入账号和密码");
        }
        User user = usersByAccount.get(account);
        if (user == null) {
            user = usersByTel.get(account);
        }
        if (user == null) {
            return failure(1101, "账号不存在");
        }
        if (user.password == null || !user.password.equals(password)) {
            return failure(1104, "密码错误");
        }
        return success(session(user, false));
    }

    private JsonObject defaultAccount(Request request) {
        String device = request.get("device_id");
        User user = device.isEmpty() ? null : defaultAccounts.get(device);
        if (user == null) {
            String uid = String.valueOf(nextUid);
            user = newUser("yk" + uid, randomDigitsAndLetters(8), "Default");
            if (!device.isEmpty()) {
                defaultAccounts.put(device, user);
            }
        }
        return success(session(user, true));
    }

    private JsonObject bindNormalUser(Request request) {
        User user = usersByAccount.get(request.get("tmpuser"));
        String account = request.get("account");
        String password = request.get("password");
        if (user == null) {
            return failure(1305, "账号不存在");
        }
        if (NORMAL.equals(user.istemp)) {
            return failure(1307, "该账号已是正式账号");
        }
        if (!ACCOUNT.matcher(account).matches()) {
            return failure(1001, "账号必须是6-30位字母、数字或_@.");
        }
        JsonObject refused = checkPassword(password);
        if (refused != null) {
            return refused;
        }
        if (!account.equals(user.account) && usersByAccount.containsKey(account)) {
            return failure(1201, "账号已存在");
        }
        usersByAccount.remove(user.account);
        user.account = account;
        usersByAccount.put(account, user);
        user.password = password;
        user.istemp = NORMAL;
        return success(session(user, false));
    }

    // ---------------------------------------------------------------- phone

    private JsonObject sendMobileCode(Request request) {
        String tel = request.get("tel");
        String type = request.get("sendtype");
        if (!PHONE.matcher(tel).matches()) {
            return failure(1301, "手机号格式不正确");
        }
        boolean bound = usersByTel.containsKey(tel);
        switch (type) {
            case "bind":
            case "reg":
                if (bound) {
                    return failure(1302, "该手机号已绑定");
                }
                break;
            case "find":
                if (!bound) {
                    return failure(1303, "该手机号未绑定账号");
                }
                break;
            case "login":
                break;
            default:
                return failure(1001, "未知的验证码类型");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(RANDOM.nextInt(10));
        }
        pendingCodes.put(tel, new Sms(code.toString(), now() + data.get("sms_code_ttl").getAsLong()));
        lastCodes.put(tel, code.toString());
        return success(msg("验证码已发送至" + tel.substring(0, 3) + "****" + tel.substring(7)));
    }

    private JsonObject checkBindTel(Request request) {
        String tel = request.get("tel");
        if (!PHONE.matcher(tel).matches()) {
            return failure(1301, "手机号格式不正确");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("status", usersByTel.containsKey(tel) ? 1 : 0);
        return success(payload);
    }

    private JsonObject mobileRegister(Request request) {
        String tel = request.get("tel");
        String password = request.get("password");
        if (!PHONE.matcher(tel).matches()) {
            return failure(1301, "手机号格式不正确");
        }
        if (usersByTel.containsKey(tel)) {
            return failure(1302, "该手机号已绑定");
        }
        JsonObject refused = checkPassword(password);
        if (refused != null) {
            return refused;
        }
        if (usersByAccount.containsKey(tel)) {
            return failure(1201, "账号已存在");
        }
        if (!useCode(tel, request.get("code"))) {
            return failure(1304, "验证码错误或已过期");
        }
        User user = newUser(tel, password, NORMAL);
        bind(user, tel);
        return success(session(user, false));
    }

    private JsonObject mobileLogin(Request request) {
        String tel = request.get("tel");
        if (!PHONE.matcher(tel).matches()) {
            return failure(1301, "手机号格式不正确");
        }
        if (!useCode(tel, request.get("code"))) {
            return failure(1304, "验证码错误或已过期");
        }
        User user = usersByTel.get(tel);
        if (user == null) {
            user = newUser(usersByAccount.containsKey(tel) ? "m" + tel : tel, null, NORMAL);
            bind(user, tel);
        }
        return success(session(user, false));
    }

    private JsonObject bindTel(Request request) {
        String tel = request.get("tel");
        String password = request.get("password");
        User user = usersByAccount.get(request.get("tmpuser"));
        if (!PHONE.matcher(tel).matches()) {
            return failure(1301, "手机号格式不正确");
        }
        if (user == null) {
            return failure(1305, "账号不存在");
        }
        if (user.tel != null) {
            return failure(1306, "该账号已绑定手机");
        }
        if (usersByTel.containsKey(tel)) {
            return failure(1302, "该手机号已绑定");
        }
        if (!useCode(tel, request.get("code"))) {
            return failure(1304, "验证码错误或已过期");
        }
        bind(user, tel);
        user.istemp = NORMAL;
        if (!password.isEmpty()) {
            user.password = password;
        }
        return success(session(user, false));
    }

    private JsonObject resetPassword(Request request) {
        String tel = request.get("tel");
        String password = request.get("password");
        if (!PHONE.matcher(tel).matches()) {
            return failure(1301, "手机号格式不正确");
        }
        User user = usersByTel.get(tel);
        if (user == null) {
            return failure(1303, "该手机号未绑定账号");
        }
        JsonObject refused = checkPassword(password);
        if (refused != null) {
            return refused;
        }
        if (!useCode(tel, request.get("code"))) {
            return failure(1304, "验证码错误或已过期");
        }
        user.password = password;
        return success(session(user, false));
    }

    // ---------------------------------------------------------------- real name and roles

    private JsonObject identify(Request request) {
        User user = usersByUid.get(request.get("uid"));
        if (user == null) {
            return failure(1403, "用户未登录");
        }
        String button = request.get("button");
        if (button.equals("cancel")) {
            if ("1".equals(flags.get("ident_force"))) {
                return failure(1402, "根据国家规定，需完成实名认证后才能进入游戏");
            }
            return success(userJson(user, false));
        }
        if (!button.equals("enter")) {
            return failure(1001, "未知的操作");
        }
        String name = request.get("name");
        String card = request.get("card_id").toUpperCase();
        if (name.length() < 2 || name.length() > 20 || name.matches(".*\\d.*")) {
            return failure(1401, "姓名不正确");
        }
        if (!validIdCard(card)) {
            return failure(1401, "身份证号码不正确");
        }
        user.realName = name;
        user.idCard = card;
        user.userIdent = "yes";
        return success(userJson(user, false));
    }

    /** Mainland resident id: 17 digits, a valid birth date and the ISO 7064 mod 11-2 check character. */
    static boolean validIdCard(String card) {
        if (!card.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int month = Integer.parseInt(card.substring(10, 12));
        int day = Integer.parseInt(card.substring(12, 14));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == card.charAt(17);
    }

    private JsonObject uploadRole(Request request) {
        User user = usersByUid.get(request.get("uid"));
        if (user == null) {
            return failure(1403, "用户未登录");
        }
        if (!request.has("role_id") || !request.has("server_id")) {
            return failure(1001, "缺少角色或区服");
        }
        Map<String, String> role = new LinkedHashMap<>();
        role.put("uid", user.uid);
        role.put("account", user.account);
        role.put("game_id", request.get("game_id"));
        role.put("role_id", request.get("role_id"));
        role.put("role_name", request.get("role_name"));
        role.put("level", request.get("level"));
        role.put("server_id", request.get("server_id"));
        role.put("time", String.valueOf(now()));
        roles.add(role);
        return success(msg("上报成功"));
    }

    // ---------------------------------------------------------------- orders

    private JsonObject createOrder(Request request) {
        User user = usersByUid.get(request.get("uid"));
        if (user == null) {
            return failure(1403, "用户未登录");
        }
        if (!request.has("cp_order_id")) {
            return failure(1001, "缺少订单号");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(request.get("money"));
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0 || money.scale() > 2) {
            return failure(2003, "金额不正确");
        }
        String buyType = request.get("buy_type");
        boolean offered = false;
        for (JsonElement type : data.getAsJsonArray("pay_types")) {
            offered |= buyType.equals(type.getAsJsonObject().get("pay_type").getAsString());
        }
        if (!offered) {
            return failure(2004, "不支持的支付方式");
        }
        Order order = new Order();
        order.seq = owner.nextOrderSeq();
        order.id = owner.orderId("JG", order.seq);
        order.cpOrderId = request.get("cp_order_id");
        order.uid = user.uid;
        order.money = money.toPlainString();
        order.productId = request.get("product_id");
        order.productName = request.get("product_name");
        order.buyType = buyType;
        order.roleId = request.get("role_id");
        order.serverId = request.get("server_id");
        order.prepayId = "wx" + VeldaroApi.randomHex(14);
        orders.put(order.id, order);

        JsonObject payload = new JsonObject();
        payload.addProperty("order_id", order.id);
        payload.addProperty("money", order.money);
        // buy_type 4 first fetches the url with the SDK's own parameters appended, so it ends in '&'.
        payload.addProperty("url", buyType.equals("4")
                ? owner.base() + "/pay/wx?order_id=" + order.id + "&"
                : owner.base() + "/pay/page?order_id=" + order.id);
        return success(payload);
    }

    private JsonObject orderResult(Request request) {
        Order order = orders.get(request.get("order_id"));
        if (order == null) {
            return failure(2001, "订单不存在");
        }
        if (!order.paid) {
            return failure(2002, "订单未支付");
        }
        JsonObject payload = msg("支付成功");
        payload.addProperty("order_id", order.id);
        payload.addProperty("cp_order_id", order.cpOrderId);
        payload.addProperty("money", order.money);
        return success(payload);
    }

    // ---------------------------------------------------------------- hooks

    /** Marks the order paid and returns its cp_order_id; null for an unknown order. */
    synchronized String markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return null;
        }
        order.paid = true;
        return order.cpOrderId;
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

    synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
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
        map.put("account", user.account);
        map.put("password", user.password);
        map.put("istemp", user.istemp);
        map.put("tel", user.tel);
        map.put("user_ident", user.userIdent);
        map.put("real_name", user.realName);
        map.put("card_id", user.idCard);
        map.put("sessionid", user.sessionid);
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

    private JsonObject checkPassword(String password) {
        return password.length() < 6 || password.length() > 32 ? failure(1001, "密码必须是6-32位") : null;
    }

    /** True and the code spent when it is the pending, unexpired code of this phone. */
    private boolean useCode(String tel, String code) {
        Sms sms = pendingCodes.get(tel);
        if (sms == null || sms.expires < now() || !sms.code.equals(code)) {
            return false;
        }
        pendingCodes.remove(tel);
        return true;
    }

    /** A fresh session for the user, then the user's JSON. */
    private JsonObject session(User user, boolean withPassword) {
        user.sessionid = VeldaroApi.randomHex(16);
        user.sessiontime = now() + data.get("session_ttl").getAsLong();
        return userJson(user, withPassword);
    }

    /** The keys UserEntity reads; password only for an account whose password the server chose. */
    private static JsonObject userJson(User user, boolean withPassword) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.uid);
        json.addProperty("account", user.account);
        json.addProperty("istemp", user.istemp);
        json.addProperty("sessionid", user.sessionid);
        json.addProperty("sessiontime", String.valueOf(user.sessiontime));
        json.addProperty("user_ident", user.userIdent);
        if (withPassword) {
            json.addProperty("password", user.password);
        }
        return json;
    }

    private static String randomDigitsAndLetters(int count) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return text.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static final class User {
        String uid;
        String account;
        String password;
        String istemp;
        String tel;
        String sessionid;
        long sessiontime;
        String userIdent = "no";
        String realName;
        String idCard;
    }

    private static final class Sms {
        final String code;
        final long expires;

        Sms(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private static final class Order {
        String id;
        int seq;
        String cpOrderId;
        String uid;
        String money;
        String productId;
        String productName;
        String buyType;
        String roleId;
        String serverId;
        String prepayId;
        boolean paid;

        Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("order_id", id);
            map.put("kind", "jg");
            map.put("seq", seq);
            map.put("cp_order_id", cpOrderId);
            map.put("uid", uid);
            map.put("money", money);
            map.put("product_id", productId);
            map.put("product_name", productName);
            map.put("buy_type", buyType);
            map.put("role_id", roleId);
            map.put("server_id", serverId);
            map.put("prepay_id", prepayId);
            map.put("paid", paid);
            return map;
        }
    }
}
