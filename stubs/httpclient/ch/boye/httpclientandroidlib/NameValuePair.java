// Plain stand-in for httpclientandroidlib's NameValuePair: that library is not served by any registry here.
package ch.boye.httpclientandroidlib;

public interface NameValuePair {
    String getName();

    String getValue();
}
