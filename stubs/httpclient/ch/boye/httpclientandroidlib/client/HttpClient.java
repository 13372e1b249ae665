// Plain stand-in for httpclientandroidlib's HttpClient: that library is not served by any registry here.
package ch.boye.httpclientandroidlib.client;

import java.io.IOException;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;

public interface HttpClient {
    HttpResponse execute(HttpRequestBase request) throws IOException;
}
