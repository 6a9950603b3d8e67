// Stand-in for the game's backend: one HTTP server on 127.0.0.1 serving the veldaro API (VeldaroApi), the JG
// /api/... paths (JgApi) and pay pages (PayPages), its state in memory, seeded from resources/backend/.
package com.elteria.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final String base;
    private final VeldaroApi veldaro;
    private final JgApi jg;
    private final PayPages pages;
    private final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, String> queries = new HashMap<>();
    private final Set<String> failing = new HashSet<>();
    private final AtomicInteger orderSeq = new AtomicInteger();
    private volatile String lastOrderId;

    private BackendServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        veldaro = new VeldaroApi(this);
        jg = new JgApi(this);
        pages = new PayPages(veldaro, jg);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("backend stand-in cannot listen on port " + port, e);
        }
    }

    /** "http://127.0.0.1:port", no trailing slash. */
    public String base() {
        return base;
    }

    // ---------------------------------------------------------------- test hooks

    /** Marks a veldaro or JG order paid (a JG order's veldaro cp_order_id too); false for an unknown id. */
    public boolean markPaid(String orderId) {
        if (veldaro.markPaid(orderId)) {
            return true;
        }
        String cpOrderId = jg.markPaid(orderId);
        if (cpOrderId == null) {
            return false;
        }
        veldaro.markPaid(cpOrderId);
        return true;
    }

    /** The id of the order created last (veldaro preorder or JG get_buy_order_an), or null. */
    public String lastOrderId() {
        return lastOrderId;
    }

    /** Every order so far, oldest first, as maps (order_id, seq, paid, ...). */
    public List<Map<String, Object>> orders() {
        List<Map<String, Object>> all = new ArrayList<>(veldaro.orders());
        all.addAll(jg.orders());
        all.sort((a, b) -> Integer.compare((Integer) a.get("seq"), (Integer) b.get("seq")));
        return all;
    }

    /** The last SMS code sent to this phone, or null. */
    public String lastSmsCode(String phone) {
        return jg.lastSmsCode(phone);
    }

    /** Track records posted to the report API so far, oldest first (type, code, ts, payload). */
    public List<Map<String, Object>> reports() {
        return veldaro.reports();
    }

    /** Roles uploaded through /api/service_login (uid, game_id, role_id, role_name, level, server_id). */
    public List<Map<String, String>> roles() {
        return jg.roles();
    }

    /** Sets an activate flag of jg.json "flags" (need_ident, is_tourist). */
    public void setFlag(String name, String value) {
        jg.setFlag(name, value);
    }

    /** Creates a JG account (istemp e.g. "NormalUser", "Default", "TmpUser"); returns its uid. */
    public String addAccount(String account, String password, String istemp) {
        return jg.addAccount(account, password, istemp);
    }

    /** A JG account's fields (uid, account, password, istemp, tel, user_ident, ...), or null. */
    public Map<String, String> account(String account) {
        return jg.account(account);
    }

    /** The live config object of a module ("PubConfig", "TrackingConfig"): edits show in later fetches. */
    public JsonObject config(String module) {
        return veldaro.config(module);
    }

    /** Replaces PubConfig's cashier list with these providers, in this order (see cashiers.json). */
    public void setCashiers(String... providers) {
        veldaro.setCashiers(providers);
    }

    /** Sets PubConfig's channel_config.channel_name (xiaomi, oppo, vivo, baidu, pailedi, ...). */
    public void setChannel(String channelName) {
        veldaro.config("PubConfig").getAsJsonObject("channel_config").addProperty("channel_name", channelName);
    }

    /** While set, the path answers a failure (veldaro code 500, JG status 0 code 9999). */
    public synchronized void setFail(String path, boolean fail) {
        if (fail) {
            failing.add(path);
        } else {
            failing.remove(path);
        }
    }

    /** How many requests reached this path. */
    public synchronized int hits(String path) {
        Integer count = hits.get(path);
        return count == null ? 0 : count;
    }

    /** The query string of the last request to this path ("" for none), or null before any. */
    public synchronized String lastQuery(String path) {
        return queries.get(path);
    }

    /** Back to the data files: forgets accounts, codes, orders, reports, roles, edits and failures. */
    public void reset() {
        synchronized (this) {
            hits.clear();
            queries.clear();
            failing.clear();
        }
        lastOrderId = null;
        veldaro.reset();
        jg.reset();
    }

    // ---------------------------------------------------------------- serving

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = Request.read(exchange);
            String path = request.path;
            boolean fail;
            synchronized (this) {
                hits.put(path, hits(path) + 1);
                String query = exchange.getRequestURI().getRawQuery();
                queries.put(path, query == null ? "" : query);
                fail = failing.contains(path);
            }
            if (path.startsWith("/api/")) {
                JsonObject answer = fail ? JgApi.failure(9999, "服务暂不可用") : jg.handle(path, request);
                send(exchange, answer == null ? 404 : 200, "application/json",
                        answer == null ? JgApi.failure(404, "接口不存在").toString() : GSON.toJson(answer));
            } else if (path.startsWith("/pay/")) {
                String page = pages.handle(path, request);
                send(exchange, page == null ? 404 : 200, path.equals("/pay/wx") ? "text/plain" : "text/html",
                        page == null ? "not found: " + path : page);
            } else if (fail) {
                send(exchange, 200, "application/json", VeldaroApi.answer(500, "service unavailable").toString());
            } else {
                JsonObject answer = veldaro.handle(path, request);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found: " + path);
                } else {
                    send(exchange, 200, "application/json", GSON.toJson(answer));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "backend stand-in error: " + e);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---------------------------------------------------------------- shared helpers

    /** The next server-wide order sequence number. */
    int nextOrderSeq() {
        return orderSeq.incrementAndGet();
    }

    /** The order id of a sequence number: prefix, time and sequence, e.g. VD202401021504050007. */
    String orderId(String prefix, int seq) {
        String id = prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", seq % 10000);
        lastOrderId = id;
        return id;
    }

    /** A JSON data file of resources/backend/ (comments allowed), with "{base}" replaced. */
    JsonElement load(String name) {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name);
        if (in == null) {
            throw new IllegalStateException("backend data file missing: " + name);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return withBase(JsonParser.parseReader(reader));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonElement withBase(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                copy.add(member.getKey(), withBase(member.getValue()));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(withBase(item));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(element.getAsString().replace("{base}", base));
        }
        return element;
    }

    /** Plain Java values of a JSON tree: maps, lists, strings, Long/Double, Boolean, null. */
    static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                map.put(member.getKey(), toJava(member.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(toJava(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double value = primitive.getAsDouble();
            return value == Math.rint(value) && Math.abs(value) < 1e15 ? (Object) primitive.getAsLong() : (Object) value;
        }
        return primitive.getAsString();
    }
}
