/*
 * Supplies one shared HTTP client, built on the first call under the class lock with HTTP/1.1,
 * UTF-8, 40-second timeouts and a thread-safe connection manager. HTTPS uses a TlsSocketFactory
 * whose certificate checks go to the platform trust store and whose host-name check uses the
 * browser-compatible verifier. A new socket factory is built on every call, but only the one built
 * before the client exists is registered; later ones are dropped.
 */
package com.zenbevio.ytmall.net;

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
import org.apache.http.protocol.HTTP;

public class HttpClientProvider {

	private static HttpClient client;

	public synchronized static HttpClient getClient() {
		TlsSocketFactory sslFactory = null;
		try {
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			// A KeyStore must be loaded before use, and a null stream creates it empty; the base
			// factory's constructor takes it as its truststore.
			store.load(null, null);
			sslFactory = new TlsSocketFactory(store);
			sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (KeyManagementException e){
		    
        } catch (NoSuchAlgorithmException | UnrecoverableKeyException
                | IOException | CertificateException | KeyStoreException e) {
        }

		if (client == null) {
			// 超时设置
			HttpParams httpParams = new BasicHttpParams();
			//Sets the HTTP protocol version used per default.
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

			//Defines the charset to be used per default.
			HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
			//Defines the timeout in milliseconds used when retrieving a Connection from the ClientConnectionManager
			ConnManagerParams.setTimeout(httpParams, 40000);

			//Determines the timeout until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParams, 40000);

			//Defines the socket timeout (SO_TIMEOUT) in milliseconds
			HttpConnectionParams.setSoTimeout(httpParams, 40000);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sslFactory, 443));

			// The thread-safe manager lets the one shared client serve several request tasks at
			// the same time.
			ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			client = new DefaultHttpClient(manager, httpParams);
		}

		return client;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Cloning always throws.
		throw new CloneNotSupportedException();
	}

}
