package com.quadalin.utils.http;

public interface ProxySettings {
    String getAddress();

    int getPort();

    String getUser();

    boolean isAuthenticate();

    boolean isUseProxyServer();
}
