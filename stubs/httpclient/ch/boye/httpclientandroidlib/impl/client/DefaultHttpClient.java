// Plain stand-in for httpclientandroidlib's DefaultHttpClient: that library is not served by any registry here.
// It sends the request with java.net.HttpURLConnection and hands back the whole response body.
package ch.boye.httpclientandroidlib.impl.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import ch.boye.httpclientandroidlib.entity.ByteArrayEntity;

public class DefaultHttpClient implements HttpClient {

    @Override
    public HttpResponse execute(HttpRequestBase request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            HttpEntity body = request.getEntity();
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    copy(body.getContent(), out);
                } finally {
                    out.close();
                }
            }
            // Like the real client, an error status still hands back its body.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, content);
                in.close();
            }
            // Unlike the real client, whose response carries a status line and headers and streams
            // its entity, this one keeps only the body, read fully into memory; the status code
            // read above is not passed on.
            final HttpEntity entity = new ByteArrayEntity(content.toByteArray());
            return new HttpResponse() {
                @Override
                public HttpEntity getEntity() {
                    return entity;
                }
            };
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
