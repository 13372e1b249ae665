// Plain stand-in for httpclientandroidlib's HttpGet: that library is not served by any registry here.
package ch.boye.httpclientandroidlib.client.methods;

public class HttpGet extends HttpRequestBase {

    public HttpGet(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
