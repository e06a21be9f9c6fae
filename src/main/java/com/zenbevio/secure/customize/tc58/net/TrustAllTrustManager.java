/*
 * Wraps the platform's default X509TrustManager. Server certificate chains and the accepted-issuer
 * list come from that manager, and client chains pass without any check. TrustAllSocketFactory
 * puts an instance of this class into its SSLContext.
 */
package com.zenbevio.secure.customize.tc58.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllTrustManager implements X509TrustManager {

	final TrustAllSocketFactory outerThis;

	// 系统默认的证书校验
	private final X509TrustManager defaultTrustManager;

	TrustAllTrustManager(TrustAllSocketFactory paramTrustAllSocketFactory)
			throws NoSuchAlgorithmException, KeyStoreException {

		this.outerThis = paramTrustAllSocketFactory;

		// Initializing with a null KeyStore makes the factory use the system's default certificate
		// store, and the loop keeps the first X509TrustManager it returns.
		TrustManagerFactory factory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		for (TrustManager tm : factory.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				found = (X509TrustManager) tm;
				break;
			}
		}
		// If no X509TrustManager is found, this stays null: every server check then throws
		// CertificateException and getAcceptedIssuers returns an empty array.
		this.defaultTrustManager = found;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// A missing default manager rejects the chain instead of letting it pass.
		if (defaultTrustManager == null) {
			throw new CertificateException("No default X509TrustManager");
		}
		defaultTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return defaultTrustManager != null ? defaultTrustManager
				.getAcceptedIssuers() : new X509Certificate[0];
	}

}
