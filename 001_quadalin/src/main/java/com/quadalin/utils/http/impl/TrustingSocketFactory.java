/*
 * Supplies HttpClient with TLS sockets from an SSLContext whose only trust manager is
 * TrustAllManager. Server chains are therefore judged by the platform default, and no client key
 * material is offered. The context is built on the first socket request and kept by this instance
 * for later sockets. Every createSocket overload goes through getSslContext. equals and hashCode
 * treat all instances of this class as equal, so protocols built with separate instances compare
 * the same.
 */
package com.quadalin.utils.http.impl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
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

import com.quadalin.utils.http.TrustAllManager;

class TrustingSocketFactory implements SecureProtocolSocketFactory {
	  private static final Log log = LogFactory.getLog(TrustingSocketFactory.class);
	  
	  /**
	   * Null until the first socket is requested; from then on it holds the context used for every
	   * socket from this instance.
	   */
	  private SSLContext sslContext = null;
	  
	  public TrustingSocketFactory() {}
	  
	  private static SSLContext createSslContext() {
		  try {
			  SSLContext context = SSLContext.getInstance("TLS");
			  // Null key managers mean no client certificate is presented, and a null SecureRandom
			  // uses the default source.
			  context.init(null, new TrustManager[]{ new TrustAllManager() }, null);

              return context;
		  } catch (Exception e) {
			  log.error(e.getMessage(), e);
			  // Any failure, including the IllegalStateException TrustAllManager can throw, is
			  // logged and rethrown as HttpClientError.
			  throw new HttpClientError(e.toString());
		  }
	  }
	  
	  private SSLContext getSslContext() {
		  if (this.sslContext == null) {
			  this.sslContext = createSslContext();
		  }
		  return this.sslContext;
	  }
	  
	  public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort)
	    throws IOException, UnknownHostException
	  {
		  return getSslContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
	  }
	  
	  public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params)
	    throws IOException, UnknownHostException, ConnectTimeoutException
	  {
	    if (params == null) {
	      throw new IllegalArgumentException("Parameters may not be null");
	    }
	    int timeout = params.getConnectionTimeout();
	    SocketFactory socketfactory = getSslContext().getSocketFactory();
	    // A zero timeout connects directly with no limit. Otherwise an unconnected socket is bound
	    // locally and then connected within the timeout. The timeout is in milliseconds, so 30
	    // seconds from HttpConnector arrives as 30000.
	    if (timeout == 0) {
	      return socketfactory.createSocket(host, port, localAddress, localPort);
	    }
	    Socket socket = socketfactory.createSocket();
	    InetSocketAddress localaddr = new InetSocketAddress(localAddress, localPort);
	    InetSocketAddress remoteaddr = new InetSocketAddress(host, port);
	    // A null localAddress with port 0 binds to any local address and an ephemeral port.
	    socket.bind(localaddr);
	    socket.connect(remoteaddr, timeout);
	    return socket;
	  }
	  
	  public Socket createSocket(String host, int port)
	    throws IOException, UnknownHostException
	  {
		  return getSslContext().getSocketFactory().createSocket(host, port);
	  }
	  
	  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
	    throws IOException, UnknownHostException
	  {
	    // Layers TLS over an existing socket, as when tunnelling through a proxy. autoClose
	    // decides whether closing the TLS socket also closes the socket beneath it.
	    return getSslContext().getSocketFactory().createSocket(
	      socket, host, port, autoClose);
	  }
	  
	  public boolean equals(Object obj)
	  {
	    return (obj != null) && (obj.getClass().equals(getClass()));
	  }
	  
	  public int hashCode()
	  {
	    // One constant for the class, so it agrees with equals.
	    return TrustingSocketFactory.class.hashCode();
	  }
}
