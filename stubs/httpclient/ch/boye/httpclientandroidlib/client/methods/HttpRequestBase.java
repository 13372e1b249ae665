// Plain stand-in for httpclientandroidlib's HttpRequestBase: that library is not served by any registry here. It
// holds what DefaultHttpClient needs to send: method, URL, headers and (for POST) a body.
package ch.boye.httpclientandroidlib.client.methods;

import java.util.LinkedHashMap;
import java.util.Map;

import ch.boye.httpclientandroidlib.HttpEntity;

public abstract class HttpRequestBase {

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();

    HttpRequestBase(String url) {
        this.url = url;
    }

    public abstract String getMethod();

    public String getUrl() {
        return url;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The request body, or null when there is none. */
    public HttpEntity getEntity() {
        return null;
    }
}
