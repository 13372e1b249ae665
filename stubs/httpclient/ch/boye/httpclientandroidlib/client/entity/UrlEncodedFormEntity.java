// Plain stand-in for httpclientandroidlib's UrlEncodedFormEntity: that library is not served by any registry
// here. The body is the pairs as application/x-www-form-urlencoded text (name=value&...), UTF-8.
package ch.boye.httpclientandroidlib.client.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.entity.ByteArrayEntity;

public class UrlEncodedFormEntity extends ByteArrayEntity {

    public UrlEncodedFormEntity(List<? extends NameValuePair> parameters) throws UnsupportedEncodingException {
        super(encode(parameters).getBytes(StandardCharsets.UTF_8));
    }

    private static String encode(List<? extends NameValuePair> parameters) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : parameters) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
            if (pair.getValue() != null) {
                body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        return body.toString();
    }
}
