/*
 * Runs one JSON POST in the background and reports the outcome to a ResponseCallback on the main
 * thread. Unless the action text is empty or "hide", a loading dialog showing that text stays up
 * until the result arrives. The body is wrapped with the configured request key and sent to the
 * server URL plus the path for its transcode. Timeouts and other connection errors become replies
 * with their own codes, and onResult treats ret_code 0000 or 2001 as success and anything else,
 * including null, as failure.
 */
package com.zenbevio.ytmall.net;

import android.content.Context;
import android.os.AsyncTask;

import com.zenbevio.secure.customize.tc58.widget.LLLoadingProgressDialog;
import com.zenbevio.ytmall.util.AppConfig;
import com.zenbevio.ytmall.util.AppUtils;
import com.zenbevio.ytmall.util.JsonUtils;
import com.zenbevio.ytmall.util.UrlPaths;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 请求任务
 * 
 */
public class RequestTask extends AsyncTask<JSONObject, Object, JSONObject> {

	private ResponseCallback callback;

	private Context context;

	private String baseUrl;

	private String action;

	private LLLoadingProgressDialog progressDialog = null;

	public RequestTask(Context context, ResponseCallback callback,String action) {
		this.callback = callback;
		this.context = context;
		this.baseUrl = AppConfig.getInstance().getServerUrl();
		this.action = action;
	}

	@Override
	protected void onPreExecute() {

		if (!AppUtils.isEmpty(action) && !"hide".equals(action)) {
			try {
				showDialog(action);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		return doRequest(params);
	}

	protected JSONObject doRequest(JSONObject... params) {

		// A missing first parameter yields null, which onResult reports as a failure with null
		// data.
		if (params == null || params.length < 1 || params[0] == null) {
			return null;
		}

		JSONObject data = AppUtils.wrapRequest(params[0], AppConfig.getInstance().getRequestKey());
		String result = post(data.toString(), JsonUtils.getString(params[0], "transcode"));
		JSONObject json = null;
		// post returns these two marker strings, not a body, on failure, and they are turned into
		// error replies with codes 999997 and 999996.
		if ("ConnectTimeout".equals(result)) {

			json = JsonUtils.parse("{'ret_code':'999997','ret_msg':'网络连接超时，请检查网络设置！'}");
		} else if("CONN_FAIL".equals(result)){
			json = JsonUtils.parse("{'ret_code':'999996','ret_msg':'连接服务时发生未知错误，请稍后重试！'}");
		}else {
			try {
				// If the callback's parse throws, json stays null and the request is reported as
				// failed.
				json = callback.parse(result);
			} catch (Exception e) {

			}
		}

		return json;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		onResult(result);
	}

	protected void onResult(JSONObject data) {
		dismissDialog();
		if (data == null) {
			callback.onFailure(data);
		} else { // data!=null
			if (data != null
					&& ("0000".equals(JsonUtils.getString(data, "ret_code")) || "2001".equals(JsonUtils.getString(data, "ret_code")))) {
				callback.onSuccess(data);
			} else {
				callback.onFailure(data);
			}
		}
	}

	private String post(String data, String type) {

		if (data == null) {
			return null;
		}

		HttpClient client = HttpClientProvider.getClient();
		HttpPost post = new HttpPost(baseUrl + UrlPaths.getPath(type));
		post.setHeader("Content-Type", "application/json;charset=utf-8");

		// The default stays ConnectTimeout because a timeout exception leaves json untouched, so a
		// timeout is reported as a connection timeout.
		String json = "ConnectTimeout";
		try {
			StringEntity entity = new StringEntity(data, HTTP.UTF_8);
			post.setEntity(entity);

			HttpResponse response = client.execute(post);
			HttpEntity httpEntity = response.getEntity();
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
			StringBuffer strBuffer = new StringBuffer();
			String result = null;
			// readLine drops line breaks, so a multi-line body is joined into one line.
			while ((result = buffReader.readLine()) != null) {
				strBuffer.append(result);
			}
			json = strBuffer.toString();
		} catch (ConnectTimeoutException | SocketTimeoutException e) {
			post.abort();
		} catch (Exception e) {
			post.abort();
		    json = "CONN_FAIL";
		}
		return json;
	}
	
	private void showDialog(String msg) {
		// 显示等待提示信息
		if (progressDialog==null) {
			progressDialog = LLLoadingProgressDialog.createDialog(context);
			progressDialog.setMessage(msg);
		}
		
		progressDialog.show();
	}

	private void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
