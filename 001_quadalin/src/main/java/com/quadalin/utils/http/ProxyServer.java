/*
 * Builds proxy settings from a ProxyServerData, from any ProxySettings, or from separate values.
 * Every constructor ends in the six-argument one, which passes all values to ProxyServerData.
 */
package com.quadalin.utils.http;

import com.quadalin.utils.ProxyServerData;

public class ProxyServer extends ProxyServerData implements ProxySettings {

    public ProxyServer(ProxyServerData proxyServerData) {
        this(proxyServerData.getAddress(), proxyServerData.getPort(), proxyServerData.getUser(), proxyServerData.getPassword(),
                proxyServerData.isAuthenticate(), proxyServerData.isUseProxyServer());
    }

    public ProxyServer(ProxySettings proxySettings) {
        this(proxySettings.getAddress(), proxySettings.getPort(), proxySettings.getUser(), proxySettings.getPassword(),
                proxySettings.isAuthenticate(), proxySettings.isUseProxyServer());
    }

    public ProxyServer(String address, int port, boolean useProxyServer) {
        // With no credentials given, the user and password are empty and authentication is off.
        this(address, port, "", "".toCharArray(), false, useProxyServer);
    }

    public ProxyServer(String address, int port, String user, boolean authenticate, boolean useProxyServer) {
        // The password is empty here even when authenticate is true.
        this(address, port, user, "".toCharArray(),  authenticate, useProxyServer);
    }

    public ProxyServer(String address, int port, String user, char[] password, boolean authenticate, boolean useProxyServer) {
        super(address, port, user, password, authenticate, useProxyServer);
    }

}
