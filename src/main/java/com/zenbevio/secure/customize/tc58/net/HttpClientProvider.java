/*
 * Lazily builds one shared Apache DefaultHttpClient on the first call and returns that instance
 * afterwards; the method is synchronized so concurrent first calls create a single client. The
 * client uses HTTP/1.1, UTF-8 content, 40-second timeouts and a thread-safe connection manager,
 * with plain http on port 80 and https through TrustAllSocketFactory on port 443.
 */
package com.zenbevio.secure.customize.tc58.net;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 提供HttpClient的单例
 * 
 *
 */
public class HttpClientProvider {
	private static HttpClient httpClient = null;

	public synchronized static HttpClient getHttpClient() {
		// A socket factory is built on every call, but only the first call's factory reaches the
		// client, because the scheme registry is set up only while httpClient is null.
		TrustAllSocketFactory sf = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with a null stream and null password gives an empty keystore for the
			// superclass; server certificates are checked by TrustAllTrustManager inside the
			// factory's own SSLContext.
			trustStore.load(null, null);

			sf = new TrustAllSocketFactory(trustStore);
			// TrustAllSocketFactory.createSocket calls this verifier after creating each layered
			// socket.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (KeyManagementException e) {
		} catch (NoSuchAlgorithmException e2) {
		} catch (UnrecoverableKeyException e2) {
		} catch (IOException e2) {
		} catch (CertificateException e2) {
		} catch (KeyStoreException e2) {
		}

		if (httpClient == null) {
			HttpParams hp = new BasicHttpParams();
			HttpProtocolParams.setVersion(hp, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(hp, "UTF-8");

			// The 40000 ms limit applies separately to waiting for a pooled connection, to
			// connecting and to each socket read.
			ConnManagerParams.setTimeout(hp, 40000);
			HttpConnectionParams.setConnectionTimeout(hp, 40000);
			HttpConnectionParams.setSoTimeout(hp, 40000);

			SchemeRegistry sr = new SchemeRegistry();
			sr.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			sr.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(hp,
					sr);

			httpClient = new DefaultHttpClient(ccm, hp);
		}
		return httpClient;
	}

	/**
	 * 单例，不允许克隆
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Any attempt to clone fails, so callers have to go through getHttpClient to get a client.
		throw new CloneNotSupportedException();
	}
}
