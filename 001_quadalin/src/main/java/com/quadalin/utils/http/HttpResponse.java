/*
 * Shared view of an opened HTTP response from either backend, released by calling close.
 */
package com.quadalin.utils.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse {
    long getContentLength();

    InputStream getContent() throws IOException;

    String getCharset();

    String getUrl();

    String getHeader(String name);

    void close();
}
