package com.quadalin.utils.http.httpclient;

import com.quadalin.utils.http.TrustAllManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClientError;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * HttpClient secure socket factory built on an SSLContext initialised with TrustAllManager and
 * created lazily per instance.
 */
class TrustAllSocketFactory implements SecureProtocolSocketFactory 
{
    private static final Log log = LogFactory.getLog( TrustAllSocketFactory.class );
    private SSLContext sslContext = null; 

    private static SSLContext createSslContext()
    {
        try
        {
            // Any failure to get or initialise the context is logged and rethrown as the unchecked
            // HttpClientError at first socket creation.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered; null SecureRandom selects
            // the default.
            sslContext.init(null, new TrustManager[] {new TrustAllManager()}, null);
            
            return sslContext;
        }
        catch (Exception ex)
        {
            log.error(ex.getMessage(), ex);
            throw new HttpClientError(ex.toString());
        }
    }

    private SSLContext getSslContext()
    {
        if ( sslContext == null )
        {
            sslContext = createSslContext();
        }
        return sslContext;
    }

    public Socket createSocket( String host, int port, InetAddress clientHost, int clientPort )
        throws IOException, UnknownHostException 
    {
        return getSslContext().getSocketFactory().createSocket( host, port, clientHost, clientPort );
    }

    /**
     * Attempts to get a new socket connection to the given host within the 
     * given time limit.
     * 
     * A connection timeout of zero creates the socket without a connect
     * timeout; otherwise the socket is bound to the local address and
     * connected with the timeout.
     * 
     * @param host the host name/IP
     * @param port the port on the host
     * @param localAddress the local host name/IP to bind the socket to
     * @param localPort the port on the local machine
     * @param params  {@link HttpConnectionParams Http connection parameters}
     * 
     * @return Socket a new socket
     * 
     * @throws IOException if an I/O error occurs while creating the socket
     * @throws UnknownHostException if the IP address of the host cannot be 
     * determined
     */
    public Socket createSocket( String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params )
        throws IOException, UnknownHostException, ConnectTimeoutException 
    {
        if ( params == null )
        {
            throw new IllegalArgumentException( "Parameters may not be null" );
        }
        int timeout = params.getConnectionTimeout();
        SocketFactory socketfactory = getSslContext().getSocketFactory();
        if ( timeout == 0 )
        {
            return socketfactory.createSocket( host, port, localAddress, localPort );
        }
        else 
        {
            // Created unconnected so that connect can apply the timeout, which throws
            // SocketTimeoutException when it expires.
            Socket socket = socketfactory.createSocket();
            SocketAddress localaddr = new InetSocketAddress( localAddress, localPort );
            SocketAddress remoteaddr = new InetSocketAddress( host, port );
            // Binding first honours the requested local address; a null address binds to the
            // wildcard address.
            socket.bind( localaddr );
            socket.connect( remoteaddr, timeout );
            return socket;
        }
    }

    public Socket createSocket( String host, int port ) throws IOException, UnknownHostException
    {
        return getSslContext().getSocketFactory().createSocket( host, port );
    }

    public Socket createSocket( Socket socket, String host, int port, boolean autoClose ) throws IOException, UnknownHostException
    {
        // Layers TLS over an already connected socket; autoClose also closes that socket when this
        // one closes.
        return getSslContext().getSocketFactory().createSocket( socket, host, port, autoClose );
    }

    @Override
    public boolean equals( Object obj )
    {
        // All instances are equal, so a fresh factory per request does not make otherwise
        // identical Protocol objects differ.
        return ( ( obj != null ) && obj.getClass().equals( this.getClass() ) );
    }

    @Override
    public int hashCode()
    {
        // Class-wide constant, consistent with equals treating all instances as equal.
        return TrustAllSocketFactory.class.hashCode();
    }
}
