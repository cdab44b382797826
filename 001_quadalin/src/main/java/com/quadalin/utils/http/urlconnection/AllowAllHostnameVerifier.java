package com.quadalin.utils.http.urlconnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Returning false makes each mismatch the connection reports fail the handshake.
 */
class AllowAllHostnameVerifier implements HostnameVerifier
{
    // HttpsURLConnection checks the host name against the certificate itself and asks this only on a mismatch
    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        return false;
    }
}
