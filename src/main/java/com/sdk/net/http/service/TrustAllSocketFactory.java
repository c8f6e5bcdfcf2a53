/*
 * SSLSocketFactory subclass that creates its sockets from its own TLS SSLContext instead of the
 * trust store given to the super constructor. HttpClientFactory uses it for the https scheme.
 */
package com.sdk.net.http.service;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustAllSocketFactory extends SSLSocketFactory {
	public TrustAllSocketFactory(KeyStore trustStore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(trustStore);
		// Field initializers run after super returns, so sslContext already exists here. Null
		// arguments make init use the platform default key managers, trust managers and random
		// source.
		sslContext.init(null, null, null);
	}

	SSLContext sslContext = SSLContext.getInstance("TLS");

	@Override
	public Socket createSocket() throws IOException {
		// Unconnected socket; the connection manager connects it later.
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an existing socket, for example one opened through a proxy.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}
}
