/*
 * Holds proxy settings as mutable fields with plain getters and setters and no validation. By
 * default the proxy is disabled, the port is 8080, and the host and user are empty.
 */
package com.quadalin.update;

public class ProxyConfig
{
    private String host = "";
    private int port = 8080;
    private String user = "";
    /**
     * This stays null until setPassword is called, and the same array reference is stored and
     * returned, so a caller's later changes show here.
     */
    private char[] password = null;
    private boolean enabled = false;
    private boolean strict = false;

    public ProxyConfig()
    {
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public String getUser()
    {
        return user;
    }

    public char[] getPassword()
    {
        return password;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isStrict()
    {
        return strict;
    }

    public void setHost( String host )
    {
        this.host = host;
    }

    public void setPort( int port )
    {
        this.port = port;
    }

    public void setStrict( boolean strict )
    {
        this.strict = strict;
    }

    public void setUser( String user )
    {
        this.user = user;
    }

    public void setPassword( char[] password )
    {
        this.password = password;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }
}
