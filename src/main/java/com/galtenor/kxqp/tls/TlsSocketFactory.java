/*
 * Acts as an SSLSocketFactory that hands every socket creation to the platform's default
 * HttpsURLConnection factory. It then limits the enabled protocols of each resulting SSLSocket to
 * a fixed list. Cipher-suite queries pass through to the delegate unchanged.
 */
package com.galtenor.kxqp.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps the default SSLSocketFactory and enables TLSv1, TLSv1.1 and TLSv1.2
 * on every socket it creates.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * setEnabledProtocols replaces the socket's list, so any version not named here, such as
     * TLSv1.3, is off on these sockets. A name the socket does not support makes that call throw
     * IllegalArgumentException.
     */
    private static final String[] protocols = new String[] { "TLSv1", "TLSv1.1", "TLSv1.2" };

    /**
     * Captured once when the instance is constructed, so later changes to the default factory do
     * not reach existing instances.
     */
    final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    private Socket enableTls(Socket socket) {
        // Plain sockets pass through unchanged, since only SSLSocket has protocol settings.
        if (socket instanceof SSLSocket) {
            ((SSLSocket)socket).setEnabledProtocols(protocols);
        }

        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already-connected socket s. When autoClose is true, closing the
        // returned socket also closes s.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
