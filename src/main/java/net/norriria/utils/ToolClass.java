/*
 * Fetches text over HTTP for callers, optionally through a file cache. The cached entry points
 * (issueHttpGet and issueHttpPostCache) derive a file name from the URL's last path segment. They
 * ask HttpFileCache for a stored reply that parses as a JSON object, and make a live request when
 * it returns null. Paginated calls append the Pagination's counters to the query, then copy the
 * reply's "pagination" object back into that same Pagination. Live requests go either through
 * HttpURLConnection or through an Apache HttpClient that is built per call and shut down before
 * the method returns. The only shared state is the static fileCache, reset from
 * HttpFileCache.getInstance() on each cached call.
 */
package net.norriria.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import net.norriria.cache.CLog;
import net.norriria.cache.HttpFileCache;
import net.norriria.cache.Pagination;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolClass {
	private final static String TAG = "MallToolClass";
	/**
	 * Overwritten by every cached call before it is used, so no method relies on another having
	 * filled it first.
	 */
	private static HttpFileCache fileCache = null;
	private static final String CHARSET = "UTF-8";
	/**
	 * 获取(Post，Get)返回的字符串
	 * 
	 * @param url
	 * @return
	 */
	public static String issueHttpGet(String url) {
		return cacheHttp(url);
	}
	
	/**
	 * 获取(Post，Get)返回的字符串
	 * 
	 * @param url
	 * @return
	 */
	public static String issueHttpGetNoCache(String url) {
		// Goes straight to getHttpCon(String), which sends the request with method POST and no
		// body; the cache is neither read nor written.
		return getHttpCon(url);
	}

	/**
	 * 获取(Post，Get)返回的字符串
	 *
	 * @param url
	 * @return
	 */
	public static String issueHttpGetNoCache(String url, List<NameValuePair> nameValuePairs) {
		// Posts the pairs as a UTF-8 form; the result is "" for any failure or for a status other
		// than 200.
		return getHttpCon(url, nameValuePairs);
	}
	
	private static String cacheHttp(String url) {
		// 添加本地缓存
		String httpRoot = null;
		if (url != null && url.indexOf("/") > 0) {
			httpRoot = url.substring(url.lastIndexOf("/"), url.length());
		} else {
			// Covers a null URL, or one whose first "/" is at index 0 or absent; a null URL yields
			// the file name "homenull" through string concatenation.
			httpRoot = url;
		}
		fileCache = HttpFileCache.getInstance();
		String filename = "home" + httpRoot;
		// The one-argument encode uses the platform default charset and escapes "/" and "?",
		// turning the key into a single flat file name.
		filename = URLEncoder.encode(filename);
		String response = fileCache.getAsyncFile(url, filename,
				new HttpFileCache.CacheCallback() {
					@Override
					public boolean isCorrectFile(String string) {
						if (string != null && !string.equals("")) {
							try {
								CLog.i("sbcall", string.toString());
								JSONObject jsonObject = new JSONObject(string);
								if (jsonObject != null) {
									return true;
								} else {
									return false;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return false;
							}
						}
						return false;
					}
				});
		// A null reply means the cache had nothing usable; the live reply fetched here is returned
		// without this method storing it.
		if (response == null) {
			response = getHttpCon(url);
		}
		return response;
	}

	/**
	 * 获取(Post，Get)返回的字符串
	 * 
	 * @param url
	 * @return
	 */
	public static String issueHttpGet(String url, Pagination pagination) {
		CLog.v(TAG, "httpget pagination \"" + url + "\"");
		String str = null;
		// Returns null when either argument is null or the URL is empty, and no request is made in
		// those cases.
		if (pagination != null && url != null) {
			try {
				if (url.length() > 0) {

					str = cacheHttp(addHttpGetPa(url, pagination));
					// If the reply is not a JSON object the exception is only printed, the raw
					// reply is still returned and the Pagination keeps its old values.
					JSONObject jsonObject = new JSONObject(str);
					// isNull is true for a missing key as well as for a JSON null, so only a
					// present non-null value reaches update; optJSONObject hands over null if that
					// value is not an object.
					if (jsonObject != null && !jsonObject.isNull("pagination")) {
						pagination.update(jsonObject
								.optJSONObject("pagination"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * 获取(Post，Get)返回的字符串
	 * 
	 * @param url
	 * @return
	 */
	public static String issueHttpGetNoCache(String url, Pagination pagination) {
		CLog.v(TAG, "httpget pagination \"" + url + "\"");
		String str = null;
		if (pagination != null && url != null) {
			try {
				if (url.length() > 0) {

					// Same flow as the cached variant, but the reply comes straight from
					// getHttpCon(String) and is never looked up in the file cache.
					str = getHttpCon(addHttpGetPa(url, pagination));
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject != null && !jsonObject.isNull("pagination")) {
						pagination.update(jsonObject
								.optJSONObject("pagination"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * 链接后面增加pagination
	 * 
	 * @param url
	 * @param pagination
	 * @return
	 */
	private static String addHttpGetPa(String url, Pagination pagination) {
		// Example with current 2, pageCount 10, count 95 and pages 10: "h/list" becomes
		// "h/list?pagination.current=2&pagination.pageCount=10&pagination.count=95&pagination.pages=10",
		// while "h/list?x=1" gets "&pagination.current=2" and the rest appended after its own
		// query.
		if (url != null && url.length() > 0) {

			int urlIsHaveParm = url.indexOf("?");
			if (urlIsHaveParm > 0) {
				// indexOf returns an index below the length, so a URL ending in "?", such as
				// "h/list?", also takes this branch and becomes "h/list?&pagination.current=...".
				if (urlIsHaveParm < url.length()) {

					url += "&pagination.current=" + pagination.getCurrent();
				} else {
					url += "pagination.current=" + pagination.getCurrent();
				}
			} else {
				url += "?";
				url += "pagination.current=" + pagination.getCurrent();
			}
			url += "&pagination.pageCount=" + pagination.getPageCount();
			url += "&pagination.count=" + pagination.getCount();
			url += "&pagination.pages=" + pagination.getPages();
		}
		return url;
	}

	/**
	 * hppt Client get 方式返回
	 * 
	 * @param url
	 * @return
	 */
	public static String hpptClientGet(String url) {
		/*
		 * 创建HttpClient并发送get请求
		 */
		HttpClient httpClient = getHpptClient();

		// Uses the client with 20 s timeouts and retries from getHpptClient. Any exception from
		// execute is printed and the request aborted, and "" is returned after the client is shut
		// down.
		HttpGet getMethod = new HttpGet(url);
		HttpResponse response = null;
		StringBuilder stringBuilder = null;
		try {
			response = httpClient.execute(getMethod);
		} catch (Exception e) {
			e.printStackTrace();
			getMethod.abort();
		}
		// 请求失败时没有响应
		if (response == null) {
			httpClient.getConnectionManager().shutdown();
			return "";
		}

		try {
			// 读到的内容放到InputStream里
			int reponseCode = response.getStatusLine().getStatusCode();
			CLog.d(TAG, "httpget response code = " + reponseCode);
			// Only 200 and 206 bodies are read; any other status leaves stringBuilder null, which
			// the return turns into "".
			if (reponseCode == HttpStatus.SC_OK
					|| reponseCode == HttpStatus.SC_PARTIAL_CONTENT) {

				BufferedReader in = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line = "";
				stringBuilder = new StringBuilder();

				// readLine drops line breaks, so a multi-line body is joined into one string; the
				// reader decodes with the platform default charset.
				while ((line = in.readLine()) != null) {
					stringBuilder.append(line);
				}
				CLog.v(TAG, stringBuilder.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		httpClient.getConnectionManager().shutdown();
		return stringBuilder == null ? "" : stringBuilder.toString();
	}

	/**
	 * Cached POST: the cache key also covers the form fields, so identical URLs with different
	 * pairs use different files.
	 */
	public static String issueHttpPostCache(String url,
			List<NameValuePair> nameValuePairs) {

		// 添加本地缓存
		String httpRoot = null;
		if (url != null && url.indexOf("/") > 0) {
			httpRoot = url.substring(url.lastIndexOf("/"), url.length());
		} else {
			httpRoot = url;
		}

		// Appends every name and value in list order, e.g. "/login" with pairs (a,1) and (b,2)
		// gives "/logina1b2" and the file "home%2Flogina1b2"; the list must be non-null because
		// its size is read directly.
		for (int i = 0; i < nameValuePairs.size(); i++) {

			httpRoot += nameValuePairs.get(i).getName()
					+ nameValuePairs.get(i).getValue();
		}

		fileCache = HttpFileCache.getInstance();
		String filename = "home" + httpRoot;
		filename = URLEncoder.encode(filename);
		// Unlike the GET variant, the pairs are handed to the cache as well, and the same JSON
		// check decides whether a stored reply is accepted.
		String response = fileCache.getAsyncFilePost(url, filename,
				nameValuePairs, new HttpFileCache.CacheCallback() {
					@Override
					public boolean isCorrectFile(String string) {
						if (string != null && !string.equals("")) {
							try {
								CLog.i("sbcall", string.toString());
								JSONObject jsonObject = new JSONObject(string);
								if (jsonObject != null) {
									return true;
								} else {
									return false;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return false;
							}
						}
						return false;
					}
				});

		// issueHttpPost returns null on any exception, so this method can return null as well as
		// "".
		if (response == null) {
			response = issueHttpPost(url, nameValuePairs);
		}
		return response;
	}

	/**
	 * 获取(Post)返回的字符串
	 * 
	 * @param url
	 * @return
	 */
	public static String issueHttpPost(String url,
			List<NameValuePair> nameValuePairs) {
		// A null return means the request failed before a response arrived. "" means a response
		// came back but its status was not 200 or 206, or its body could not be read.
		StringBuilder stringBuilder = null;
		CLog.v(TAG, "httppost \"" + url + "\"");
		/*
		 * 创建HttpClient并发送post请求
		 */
		HttpClient httpClient = getHpptClient();

		HttpPost postMethod = new HttpPost(url);
		HttpResponse response = null;
		// ClientProtocolException, ConnectTimeoutException and SocketTimeoutException are
		// subclasses of IOException, so they must stay ahead of it for the code to compile. Each
		// branch aborts the request and shuts the client down before returning null.
		try {

			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs, CHARSET));

			response = httpClient.execute(postMethod);
		} catch (ClientProtocolException e) {
			CLog.e(TAG, "httpget ProtocolException");
			e.printStackTrace();
			postMethod.abort();
			httpClient.getConnectionManager().shutdown();
			return null;
		} catch (ConnectTimeoutException e) {
			CLog.e(TAG, "httpget connect timeout");
			e.printStackTrace();
			postMethod.abort();
			httpClient.getConnectionManager().shutdown();
			return null;
		} catch (SocketTimeoutException e) {
			CLog.e(TAG, "httpget timeout");
			e.printStackTrace();
			postMethod.abort();
			httpClient.getConnectionManager().shutdown();
			return null;
		} catch (IOException e) {
			CLog.e(TAG, "httpget IOException");
			e.printStackTrace();
			postMethod.abort();
			httpClient.getConnectionManager().shutdown();
			return null;
		} catch (Exception e) {
			CLog.e(TAG, "httpget UnknowException");
			e.printStackTrace();
			postMethod.abort();
			httpClient.getConnectionManager().shutdown();
			return null;
		}

		try {
			// 读到的内容放到InputStream里
			int reponseCode = response.getStatusLine().getStatusCode();
			CLog.d(TAG, "httpget response code = " + reponseCode);
			if (reponseCode == HttpStatus.SC_OK
					|| reponseCode == HttpStatus.SC_PARTIAL_CONTENT) {

				BufferedReader in = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line = "";
				stringBuilder = new StringBuilder();

				while ((line = in.readLine()) != null) {
					stringBuilder.append(line);
				}
				CLog.v(TAG, stringBuilder.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The body must be read completely before this shutdown, since it closes the connections
		// the entity stream reads from.
		httpClient.getConnectionManager().shutdown();
		return stringBuilder == null ? "" : stringBuilder.toString();
	}

	/**
	 * Sends method POST with no body and reads the reply as UTF-8, appending the platform line
	 * separator after each line, so a non-empty result always ends with a separator. An error
	 * status makes getInputStream throw an IOException, which is printed like any other exception.
	 */
	public static String getHttpCon(String httpUrl) {
		BufferedReader in = null;
		HttpURLConnection conn = null;
		StringBuffer sb = new StringBuffer();
		try {
			URL url = new URL(httpUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("ContentType", "text/xml;charset=utf-8");
			conn.setRequestProperty("charset", "UTF-8");
		    
			in = new BufferedReader(new InputStreamReader(
					conn.getInputStream(),"UTF-8"));
			String line = null;
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
		}
		// Reached only after an exception; it returns whatever lines were collected before it, or
		// "" if there were none.
		return sb.toString();
	}

	/**
	 * 根据url获取返回的字符串
	 * 
	 * @param httpUrl
	 * @return
	 */
	public static StringBuilder getHttpRECon(String httpUrl) {
		// Plain GET with 30 s connect and read timeouts and "Connection: close". The builder is
		// empty when the URL is malformed, the status is not 200, or reading fails; lines are
		// joined without separators.
		CLog.i("httputl", httpUrl);
		URL url = null;
		StringBuilder sb = new StringBuilder();
		try {
			url = new URL(httpUrl);
		} catch (MalformedURLException e) {
			CLog.d(TAG, "create URL Exception");
		}

		HttpURLConnection urlConn = null;
		InputStreamReader in = null;
		// A malformed URL leaves url null; the string is then only logged and no connection is
		// opened.
		if (url != null) {
			try {
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(30000);
				urlConn.setReadTimeout(30000);
				urlConn.setRequestProperty("Connection", "close");

				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					in = new InputStreamReader(urlConn.getInputStream());
					BufferedReader buffer = new BufferedReader(in);

					String inputLine = null;
					while (((inputLine = buffer.readLine()) != null)) {
						sb.append(inputLine);
					}
				}

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null)
						in.close();
					if (urlConn != null)
						urlConn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			CLog.d(TAG, "Http" + "出错 URL is NULL:" + httpUrl);
		}

		return sb;
	}

	/**
	 * Builds a fresh client per call with 20000 ms connect and socket timeouts; the retry handler
	 * retries a failed request up to 2 times, even when it was already sent. Callers own the
	 * client and must shut its connection manager down.
	 */
	private static DefaultHttpClient getHpptClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);// 设置连接超时和Socket超时
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

		// 设置请求失败后重试次数
		DefaultHttpRequestRetryHandler httpRetry = new DefaultHttpRequestRetryHandler(
				2, true);
		httpClient.setHttpRequestRetryHandler(httpRetry);
		return httpClient;
	}
	
	/**
	 * Form POST with 5000 ms connect and 10000 ms read timeouts on a client made per call; the
	 * body is decoded as UTF-8 and returned only for status 200, otherwise msg stays "".
	 */
	public static String getHttpCon(String httpUrl, List<NameValuePair> params) {
		HttpPost uploadRequest = null;

		String msg = "";
		uploadRequest = new HttpPost(httpUrl);
		UrlEncodedFormEntity formentity = null;
		// If UTF-8 encoding fails, the exception is printed and the request goes out with a null
		// entity.
		try {
			formentity = new UrlEncodedFormEntity(params, CHARSET);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		uploadRequest.setEntity(formentity);
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		// 设置读数据超时
		httpclient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, 10000);
		try {
			HttpResponse httpResp = httpclient.execute(uploadRequest);

			if (httpResp.getStatusLine().getStatusCode() == 200) {
				msg = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
				System.err.println(msg);
			} else {
				Log.i("httpResp.getStatusLine().getStatusCode()",
						String.valueOf(httpResp.getStatusLine().getStatusCode()));
				Log.i("HttpPost", "HttpPost方式请求失败");
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Shuts the client down on every path, including after a caught exception, which
			// leaves msg as "".
			httpclient.getConnectionManager().shutdown();
		}
		
		return msg;
	}
}
