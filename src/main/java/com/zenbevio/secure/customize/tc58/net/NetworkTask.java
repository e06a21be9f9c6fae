/*
 * Runs one JSON request off the UI thread. onPreExecute may show a loading dialog. doInBackground
 * merges the app parameters into the request, posts it to the base URL plus the transcode's path
 * and passes the body to HttpCallback.parseResponse. onPostExecute closes the dialog and sends the
 * result to onSuccess, onSessionExpired or onFailure according to its ret_code; timeouts and
 * connection errors become synthetic ret_code responses that reach onFailure.
 */
package com.zenbevio.secure.customize.tc58.net;

import android.content.Context;
import android.os.AsyncTask;

import com.zenbevio.secure.customize.tc58.util.StringUtils2;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;
import com.zenbevio.secure.customize.tc58.util.AppConfig;
import com.zenbevio.secure.customize.tc58.constant.TransCode;
import com.zenbevio.secure.customize.tc58.widget.LLLoadingProgressDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 异步发送网络请求，并通过回调返回结果
 * 
 */
public class NetworkTask extends AsyncTask<JSONObject, Integer, JSONObject> {
	private final HttpCallback callback;
	private LLLoadingProgressDialog progressDialog = null;
	private final Context context;
	private final String baseUrl;
	/**
	 * Loading text; when it is null, empty or "hide", no dialog is shown.
	 */
	private String message;

	public NetworkTask(Context c, HttpCallback callback, String message) {
		this.callback = callback;
		this.context = c;
		// The base URL is read once here, so a later change in AppConfig does not affect a task
		// that already exists.
		this.baseUrl = AppConfig.getInstance().getBaseUrl();
		this.message = message;
	}

	@Override
	protected void onPreExecute() {
		// 为空或为"hide"时不显示加载框
		if (!StringUtils2.isEmpty(message) && !"hide".equals(message)) {
			// Any exception from showing the dialog is swallowed, so the request still runs
			// without the dialog.
			try {
				showLoading(message);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		return doRequest(params);
	}

	/**
	 * 处理请求数据
	 */
	protected JSONObject doRequest(JSONObject... params){
		JSONObject result = null;
		// Only the first parameter is used; if it is missing or null, the method returns null and
		// handleResult calls onFailure(null).
		if (params == null || params.length < 1 || params[0] == null)
			return null;
		
		JSONObject jo = StringUtils2.withAppInfo(params[0], AppConfig
				.getInstance().getAppParams());
		// The transcode is read from the original params[0], not the merged jo; it selects the URL
		// path and must be supported by TransCode.
		String transCode = JsonUtil.getString(params[0],"transcode");
		final String responseData = postData(jo.toString(),transCode);
		
		// The sentinel strings from postData become JSON with ret_code 999997 for a timeout and
		// 999996 for other failures; neither matches a success code, so both end in onFailure.
		if ("ConnectTimeout".equals(responseData)) {
			result = JsonUtil
					.toJson("{'ret_code':'999997','ret_msg':'网络连接超时，请检查网络设置！'}");
		} else if ("CONN_FAIL".equals(responseData)) {
			result = JsonUtil
					.toJson("{'ret_code':'999996','ret_msg':'连接服务时发生未知错误，请稍后重试！'}");
		} else {
			try {
				// If parseResponse throws, result stays null and onFailure receives null.
				result = callback.parseResponse(responseData);
			} catch (Exception e) {
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		handleResult(result);
	}

	/**
	 * 处理请求结果
	 */
	protected void handleResult(JSONObject result) {
		// The dialog is dismissed before any callback runs, so callbacks can show their own UI.
		hideLoading();
		if (result == null) {
			// A null result reaches onFailure as null, so every onFailure implementation must
			// accept null.
			callback.onFailure(result);
		} else if (result != null
				&& ("0000".equals(JsonUtil.getString(result, "ret_code")) || 
						"000000".equals(JsonUtil.getString(result, "ret_code")) || 
						"000100".equals(JsonUtil.getString(result, "ret_code")))) {
			// ret_code "0000", "000000" and "000100" all count as success, "2008" means the
			// session expired, and any other code goes to onFailure.
			callback.onSuccess(result);
		} else if ("2008".equals(JsonUtil.getString(result, "ret_code"))) {
			// session expired
			callback.onSessionExpired(result);
		} else {
			callback.onFailure(result);
		}
	}

	/**
	 * POST方式请求URL，超时返回"ConnectTimeout"，其他异常返回"CONN_FAIL"
	 */
	private String postData(String content,String transCode) {
		// With null content or an unsupported transcode, no request is sent and null is returned,
		// so parseResponse receives null.
		if (content == null || !TransCode.isSupported(transCode))
			return null;

		HttpClient client = HttpClientProvider.getHttpClient();
		HttpPost post = new HttpPost(baseUrl + TransCode.getPath(transCode));
		post.setHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=utf-8");
		String line = "ConnectTimeout";
		InputStream inputStream = null;
		BufferedReader buffReader = null;
		try {
			StringEntity entity = new StringEntity(content, "UTF-8");
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			HttpEntity httpEntity = response.getEntity();
			inputStream = httpEntity.getContent();
			buffReader = new BufferedReader(new InputStreamReader(inputStream));
			// Lines are joined without separators, so a body read as "ab" and then "cd" is
			// returned as "abcd"; a non-2xx response still returns its body here.
			line = buffReader.readLine();
			StringBuffer strBuff = new StringBuffer();
			while (line != null) {
				strBuff.append(line);
				line = buffReader.readLine();
			}
			return strBuff.toString();
		} catch (ConnectTimeoutException  e) {
			line = "ConnectTimeout";
		} catch (SocketTimeoutException  e) {
			line = "ConnectTimeout";
		} catch (Exception e) {
			line = "CONN_FAIL";
		} 
		
		return line;
	}

	private void showLoading(String message) {
		// The dialog and its message are created once per show cycle; hideLoading sets the field
		// to null, so a later show builds a new dialog.
		if (progressDialog == null) {
			progressDialog = LLLoadingProgressDialog.createDialog(context);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}
	
	private void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
