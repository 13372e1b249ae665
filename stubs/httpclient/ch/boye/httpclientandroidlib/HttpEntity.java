// Plain stand-in for httpclientandroidlib's HttpEntity: that library is not served by any registry here.
package ch.boye.httpclientandroidlib;

import java.io.IOException;
import java.io.InputStream;

public interface HttpEntity {
    InputStream getContent() throws IOException;
}
