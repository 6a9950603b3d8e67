// Replacement for xUtils 2's HttpRequest (com.lidroid.xutils), a library no registry serves: names the
// request method HttpUtils.send uses.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        /**
         * xUtils lists more methods, such as PUT, DELETE and HEAD; this stub knows only GET and
         * POST.
         */
        GET, POST
    }
}
