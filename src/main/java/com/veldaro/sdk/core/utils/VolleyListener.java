/*
 * Callback base for CoreUtils.requestAPI; only success and error must be written, and the other
 * hooks do nothing by default.
 */
package com.veldaro.sdk.core.utils;

/**
 * Callbacks of CoreUtils.requestAPI, all on the main thread: before() first, then success(body)
 * or error(message), then after().
 */
public abstract class VolleyListener {

    /**
     * Called before the request is sent.
     */
    public void before() {
    }

    /**
     * @param response the answer's body, a String
     */
    public abstract void success(Object response);

    /**
     * Receives the VolleyError's text, timeouts included; after() still follows.
     */
    public abstract void error(String msg);

    /**
     * Called when a request is cancelled before it ends; requestAPI never cancels one itself.
     */
    public void cancel() {
    }

    /**
     * Called after success or error.
     */
    public void after() {
    }
}
