// Plain stand-in for httpclientandroidlib's ByteArrayEntity: that library is not served by any registry here. It
// holds a request or response body in memory.
package ch.boye.httpclientandroidlib.entity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import ch.boye.httpclientandroidlib.HttpEntity;

public class ByteArrayEntity implements HttpEntity {

    private final byte[] content;

    public ByteArrayEntity(byte[] content) {
        this.content = content;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(content);
    }
}
