/*
 * Trust manager that passes every check to the first X509TrustManager from the platform's default
 * TrustManagerFactory, initialised with the system trust store. Construction throws
 * KeyStoreException when no such manager exists, so an instance always has a delegate.
 */
package com.zenbevio.ytmall.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Validates certificates against the platform's default trust store.
 */
class SystemTrustManager implements X509TrustManager {

    final TlsSocketFactory factory;

    private final X509TrustManager delegate;
    
    SystemTrustManager(TlsSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
	super();
	this.factory = factory;
	TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	// A null KeyStore makes the factory use the platform's default trusted certificates.
	trustManagerFactory.init((KeyStore) null);
	X509TrustManager found = null;
	for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
	    if (manager instanceof X509TrustManager) {
		found = (X509TrustManager) manager;
		break;
	    }
	}
	if (found == null) {
	    throw new KeyStoreException("No X509TrustManager available");
	}
	this.delegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	// A server chain is accepted only if the platform delegate returns without throwing
	// CertificateException.
	delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
	return delegate.getAcceptedIssuers();
    }
}
