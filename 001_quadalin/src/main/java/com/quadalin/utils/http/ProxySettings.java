/*
 * Read-only proxy configuration: address, port, credentials and two on/off switches.
 */
package com.quadalin.utils.http;

public interface ProxySettings {
    String getAddress();

    int getPort();

    String getUser();

    char[] getPassword();

    boolean isAuthenticate();

    boolean isUseProxyServer();
}
