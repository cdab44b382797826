package com.quadalin.utils.http.urlconnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier
{
    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        return true;
    }
}
