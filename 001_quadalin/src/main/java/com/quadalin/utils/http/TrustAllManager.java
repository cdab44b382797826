/*
 * Wraps the JVM's default trust manager. Server certificates and the list of accepted issuers are
 * handed to that default. The client-certificate check returns without checking. The delegate is
 * built once per instance, when the field initializer runs.
 */
package com.quadalin.utils.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
    /**
     * Built at construction. If the default trust manager cannot be obtained, construction fails
     * with an IllegalStateException.
     */
    private final X509TrustManager platformTrustManager = platformTrustManager();

    public X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers();
    }

    public void checkClientTrusted(X509Certificate[] certs, String authType) {
    }

    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        // A server chain the default trust store rejects raises CertificateException here, and
        // that fails the TLS handshake.
        platformTrustManager.checkServerTrusted(certs, authType);
    }

    // the platform's default trust manager, which checks server certificates against the JVM's trusted ones
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // A null KeyStore makes init load the JVM's default trust store. The first manager
            // returned for the default algorithm is taken and cast to X509TrustManager.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
