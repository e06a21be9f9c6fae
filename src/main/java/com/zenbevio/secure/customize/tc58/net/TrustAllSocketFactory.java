/*
 * Extends Apache SSLSocketFactory but builds its own TLS SSLContext whose single trust manager is
 * TrustAllTrustManager. Both createSocket overrides make sockets from that context; the layered
 * one also runs the inherited hostname verifier and closes the socket if verification throws.
 */
package com.zenbevio.secure.customize.tc58.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {

	/**
	 * SSLContext.getInstance can throw NoSuchAlgorithmException from this field initializer, so
	 * the constructor has to declare it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore truststore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);

		TrustManager tm = new TrustAllTrustManager(this);
		// Null key managers mean no client certificate is offered; the null SecureRandom lets the
		// platform choose its default source.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		try {
			// The verifier throws an IOException on a host mismatch; the socket is closed before
			// the exception is rethrown so the failed connection is not left open.
			getHostnameVerifier().verify(host, sslSocket);
		} catch (IOException e) {
			try {
				sslSocket.close();
			} catch (Exception ignored) {
			}
			throw e;
		}
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket from the same context; it is not hostname-checked until it
		// is connected by the caller.
		return (SSLSocket) sslContext.getSocketFactory().createSocket();
	}

}
