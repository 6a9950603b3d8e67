// Replacement for xUtils 2's HttpUtils (com.lidroid.xutils), a library no registry serves: sends a
// GET or POST over HttpURLConnection on a background thread and reports to the RequestCallBack on
// the main thread. Successful GET answers are kept in memory for the configured cache expiry.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final long DEFAULT_CACHE_EXPIRY = 60 * 1000;
    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final int MAX_CACHED_ANSWERS = 100;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    /** url -> successful GET answer, least recently used first. */
    private static final Map<String, CachedAnswer> GET_CACHE =
            new LinkedHashMap<String, CachedAnswer>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, CachedAnswer> eldest) {
                    return size() > MAX_CACHED_ANSWERS;
                }
            };

    private long cacheExpiry = DEFAULT_CACHE_EXPIRY;
    private int timeout = DEFAULT_TIMEOUT;

    public HttpUtils() {
    }

    /** How long (ms) a GET answer is served from memory; 0 sends every GET to the server. */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
        return this;
    }

    /** Connect and read time-out in ms. */
    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** Sends the request to url as it is (a POST sends an empty body). */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<String> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final long expiry = cacheExpiry;
        final int requestTimeout = timeout;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String cached = method == HttpRequest.HttpMethod.GET && expiry > 0 ? cachedAnswer(url) : null;
                    if (cached != null) {
                        deliverSuccess(mainHandler, callBack, cached);
                        return;
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setConnectTimeout(requestTimeout);
                        conn.setReadTimeout(requestTimeout);
                        conn.setUseCaches(false);
                        conn.setRequestMethod(method.name());
                        if (method == HttpRequest.HttpMethod.POST) {
                            conn.setDoOutput(true);
                            conn.setFixedLengthStreamingMode(0);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            conn.getOutputStream().close();
                        }
                        int code = conn.getResponseCode();
                        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                        String body = in == null ? "" : readAll(in, charsetOf(conn.getContentType()));
                        if (code >= 200 && code < 300) {
                            if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
                                synchronized (GET_CACHE) {
                                    GET_CACHE.put(url, new CachedAnswer(body, System.currentTimeMillis() + expiry));
                                }
                            }
                            deliverSuccess(mainHandler, callBack, body);
                        } else {
                            String status = "HTTP " + code + (conn.getResponseMessage() == null ? "" : " " + conn.getResponseMessage());
                            deliverFailure(mainHandler, callBack, new HttpException(code, status),
                                    body.length() > 0 ? body : status);
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    deliverFailure(mainHandler, callBack, new HttpException(e),
                            e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }
        });
    }

    private static String cachedAnswer(String url) {
        synchronized (GET_CACHE) {
            CachedAnswer answer = GET_CACHE.get(url);
            if (answer == null) {
                return null;
            }
            if (answer.expiresAt <= System.currentTimeMillis()) {
                GET_CACHE.remove(url);
                return null;
            }
            return answer.body;
        }
    }

    private static void deliverSuccess(Handler handler, final RequestCallBack<String> callBack, final String body) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<String>(body));
            }
        });
    }

    private static void deliverFailure(Handler handler, final RequestCallBack<String> callBack,
                                       final HttpException error, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase(Locale.US).startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring("charset=".length()).replace("\"", "").trim());
                    } catch (Exception ignored) {
                        // unknown charset: fall back to UTF-8
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private static String readAll(InputStream in, Charset charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), charset);
        } finally {
            in.close();
        }
    }

    private static final class CachedAnswer {
        final String body;
        final long expiresAt;

        CachedAnswer(String body, long expiresAt) {
            this.body = body;
            this.expiresAt = expiresAt;
        }
    }
}
