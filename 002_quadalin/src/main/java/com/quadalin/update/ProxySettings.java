/*
 * Mutable holder for proxy connection parameters: host, port, credentials, and two switches for
 * using a proxy at all and for using authentication. Getters return fields as stored, and setters
 * store values without any checks.
 */
package com.quadalin.update;

/**
 * Container class for proxy connection parameters
 *
 */
public class ProxySettings
{
    /** Defalut proxy host */
    private String proxyHost = "";
    /** Defalut proxy port */
    private int proxyPort = 8080;
    /** User's name */
    private String username = "";
    /** User's password */
    private char[] password = null;
    /** Use proxy athorization */
    private boolean useAuth = false;
    /** Use proxy at all ? [defaulr=false]*/
    private boolean useProxy  = false;
    
    public String getProxyHost()
    {
        return proxyHost;
    }
    
    public int getProxyPort()
    {
        return proxyPort;
    }
    
    public String getUsername()
    {
        return username;
    }
    /**
     * Returns the stored array itself, not a copy, and returns null until setPassword is called.
     */
    public char[] getPassword()
    {
        return password;
    }
    
    public boolean isUseAuth()
    {
        return useAuth;
    }
    
    public boolean isUseProxy()
    {
        return useProxy;
    }
    
    public void setProxyHost(String proxyHost)
    {
        this.proxyHost = proxyHost;
    }
    
    /**
     * Any int is stored, including zero or negatives. The default is 8080.
     */
    public void setProxyPort(int proxyPort)
    {
        this.proxyPort = proxyPort;
    }
    
    public void setUseProxy(boolean useProxy)
    {
        this.useProxy = useProxy;
    }
    
    public void setUsername(String username)
    {
        this.username = username;
    }
    
    /**
     * Keeps the caller's array reference, so later changes to that array show up here.
     */
    public void setPassword(char[] password)
    {
        this.password = password;
    }
    
    public void setUseAuth(boolean useAuth)
    {
        this.useAuth = useAuth;
    }
}
