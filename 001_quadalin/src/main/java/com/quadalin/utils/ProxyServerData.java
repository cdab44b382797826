/*
 * Mutable holder of proxy settings: an address, a port, a user name, a password and two flags.
 * Each getter and setter reads or writes one field with no checks.
 */
package com.quadalin.utils;

/**
 * Settings of an HTTP proxy server.
 */
public class ProxyServerData {
    private String address;
    private int port;
    private String user;
    /**
     * The array is stored and returned as given, not copied, so changes made by a caller to it
     * show here.
     */
    private char[] password;
    private boolean authenticate;
    private boolean useProxyServer;

    /**
     * Arguments follow field order, and the two booleans come last with authenticate before
     * useProxyServer, so callers must not swap them.
     */
    public ProxyServerData(String address, int port, String user, char[] password, boolean authenticate, boolean useProxyServer) {
        this.address = address;
        this.port = port;
        this.user = user;
        this.password = password;
        this.authenticate = authenticate;
        this.useProxyServer = useProxyServer;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Returns the stored array itself.
     */
    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public boolean isAuthenticate() {
        return authenticate;
    }

    public void setAuthenticate(boolean authenticate) {
        this.authenticate = authenticate;
    }

    public boolean isUseProxyServer() {
        return useProxyServer;
    }

    public void setUseProxyServer(boolean useProxyServer) {
        this.useProxyServer = useProxyServer;
    }
}
