// Replacement for xUtils 2's RequestParams (com.lidroid.xutils), a library no registry serves: the body
// parameters HttpUtils.send writes as a URL-encoded form.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class RequestParams {
    private final StringBuilder form = new StringBuilder();

    /**
     * Only string body parameters exist here; xUtils also takes headers, query-string parameters
     * and file parts.
     */
    public void addBodyParameter(String name, String value) {
        try {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The body parameters as "name=value&..."; "" when there are none. */
    public String formBody() {
        return form.toString();
    }
}
