package com.quadalin.utils.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse
{
    public long getContentLength();

    public InputStream openStream() throws IOException;

    public String getContentEncoding();

    public String getUrl();

    public String getHeader( String name );

    public void close();
}
