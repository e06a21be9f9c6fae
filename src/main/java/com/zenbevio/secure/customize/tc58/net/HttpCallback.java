package com.zenbevio.secure.customize.tc58.net;

import org.json.JSONObject;

/**
 * 网络请求返回结果回调
 * 
 */
public interface HttpCallback {

	/**
	 * 请求成功回调
	 */
	public void onSuccess(JSONObject result);

	/**
	 * 请求失败回调
	 */
	public void onFailure(JSONObject result);

	/**
	 * 会话过期回调
	 */
	public void onSessionExpired(JSONObject result);

	/**
	 * 解析服务器返回的JSON字符串
	 * 
	 * @return JSONObject
	 */
	public JSONObject parseResponse(String jsonString);
}
