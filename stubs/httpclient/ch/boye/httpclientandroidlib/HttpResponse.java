// Plain stand-in for httpclientandroidlib's HttpResponse: that library is not served by any registry here.
package ch.boye.httpclientandroidlib;

public interface HttpResponse {
    HttpEntity getEntity();
}
