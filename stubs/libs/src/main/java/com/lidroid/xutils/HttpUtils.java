// Replacement for xUtils 2's HttpUtils (com.lidroid.xutils), a library no registry serves: sends a request
// over HttpURLConnection on a background thread and reports to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private int timeout = 15 * 1000;

    public HttpUtils() {
    }

    /** Answers are never cached here, so every request reaches the server whatever the expiry. */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    /** Connect and read time-out in ms. */
    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** The params' body parameters, if any, go out as a form in the request body. */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<String> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final int requestTimeout = timeout;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpException error;
                String msg;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setConnectTimeout(requestTimeout);
                        conn.setReadTimeout(requestTimeout);
                        conn.setRequestMethod(method.name());
                        String form = params == null ? "" : params.formBody();
                        if (!form.isEmpty()) {
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                            OutputStream out = conn.getOutputStream();
                            out.write(form.getBytes("UTF-8"));
                            out.close();
                        }
                        int code = conn.getResponseCode();
                        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                        final String body = in == null ? "" : readAll(in);
                        if (code >= 200 && code < 300) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onSuccess(new ResponseInfo<String>(body));
                                }
                            });
                            return;
                        }
                        msg = body.length() > 0 ? body : "HTTP " + code;
                        error = new HttpException(msg);
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    msg = e.toString();
                    error = new HttpException(msg, e);
                }
                final HttpException failure = error;
                final String failureMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(failure, failureMsg);
                    }
                });
            }
        }, "HttpUtils");
        thread.setDaemon(true);
        thread.start();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
