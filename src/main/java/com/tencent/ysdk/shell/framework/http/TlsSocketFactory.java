/*
 * Wraps the platform's default SSLSocketFactory and changes only one thing. The layered
 * createSocket, the one that wraps an already-open socket, receives the connection's Host header
 * in place of the URL host. Every other method passes straight through to the delegate.
 */
package com.tencent.ysdk.shell.framework.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS sockets of one HttpsConnection. When the URL holds an address (from HTTP-DNS), the
 * server name sent in the handshake (SNI) is the connection's Host header, the real host.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    private final HttpsURLConnection connection;
    /**
     * Captured when the factory is built, so later changes to the default factory do not reach it.
     */
    private final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    public TlsSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    private String peerHost(String host) {
        String header = null;
        try {
            // URLConnection throws IllegalStateException here once the connection is already
            // connected.
            header = connection.getRequestProperty("Host");
        } catch (IllegalStateException e) {
            // already connected: keep the host of the URL
        }
        // Example: for a URL whose host is an IP literal and a Host header holding a name, the
        // handshake gets the name; with no Host header, or an empty one, the IP literal is kept.
        return header == null || header.length() == 0 ? host : header;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // The socket and port pass through unchanged; only the host name handed to the TLS layer
        // differs.
        return delegate.createSocket(socket, peerHost(host), port, autoClose);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // The unlayered variants open fresh sockets and keep the host exactly as given.
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
