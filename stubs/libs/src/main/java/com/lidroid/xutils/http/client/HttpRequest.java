// Replacement for xUtils 2's HttpRequest (com.lidroid.xutils), a library no registry serves: here it
// only names the request methods HttpUtils.send carries out over HttpURLConnection.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
