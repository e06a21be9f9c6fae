/*
 * Static helpers that issue HTTP GETs through ToolClass and parse the body as JSON. Each method
 * returns a neutral value (an empty list, null or "") when the response is empty or fails to
 * parse, so callers check the result rather than catch exceptions. getAdList uses the plain GET on
 * a URL built from RuntimeConfig.getUrl(); the others take a URL and parameters and use the
 * no-cache GET.
 */
package net.norriria.interfaces;

import global.RuntimeConfig;

import java.util.ArrayList;
import java.util.List;

import net.norriria.utils.ToolClass;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDao {
	/**
	 * Read once when the class is initialised, so later changes to the runtime URL do not reach
	 * getAdList.
	 */
	private static final String baseUrl2 = RuntimeConfig.getUrl();

	public static List<JSONArray> getAdList(String type, int screenX, int screenY) {
		StringBuffer post = new StringBuffer();
		List<JSONArray> jsonArrayList = new ArrayList<JSONArray>();
		post.append(baseUrl2);
		// type is appended directly after the base URL with no separator, followed by
		// "&terminal=mb".
		post.append(type);
		post.append("&terminal=mb");
		String response = ToolClass.issueHttpGet(post.toString());
		if (response != null && response.length() > 0) {
			try {
				JSONArray jsarr = new JSONArray(response);
				// Only the first element of the top-level array is read. The result holds playAds
				// at index 0 and children at index 1, or stays empty if either key is missing,
				// because getJSONArray throws before either add.
				JSONObject jobj = (JSONObject) jsarr.opt(0);
				if (null != jobj) {
					JSONArray jsarr1 = jobj.getJSONArray("playAds");
					JSONArray jsarr2 = jobj.getJSONArray("children");
					jsonArrayList.add(jsarr1);
					jsonArrayList.add(jsarr2);
				}
			} catch (JSONException e) {
			}
		}
		return jsonArrayList;
	}

	public static JSONObject getManagerList(String Url, List<NameValuePair> params) {
		String response = ToolClass.issueHttpGetNoCache(Url, params);
		JSONObject jobj;
		if (response != null && response.length() > 0) {
			try {
				jobj = new JSONObject(response);
				return jobj;
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Returns the body unparsed; "" stands for both a null and an empty response.
	 */
	public static String getSearchPorductList(String Url, List<NameValuePair> params) {
		String response = ToolClass.issueHttpGetNoCache(Url, params);
		if (response != null && response.length() > 0) {
			return response;
		}
		return "";
	}

	public static JSONObject getSearchList(String Url, List<NameValuePair> params) {
		String response = ToolClass.issueHttpGetNoCache(Url, params);
		JSONObject jobj;
		if (response != null && response.length() > 0) {
			try {
				jobj = new JSONObject(response);
				return jobj;
			} catch (JSONException e) {
			}
		}
		return null;
	}
	
	/**
	 * 查询银行信息
	 * @param Url
	 * @param params
	 * @return 	JSONArray
	 */
	public static JSONArray queryBankInfo(String Url, List<NameValuePair> params) {
		// Unlike getSearchList, this expects the body to be a top-level JSON array, and any parse
		// failure yields null.
		String response = ToolClass.issueHttpGetNoCache(Url, params);
		JSONArray jobj;
		if (response != null && response.length() > 0) {
			try {
				jobj = new JSONArray(response);
				return jobj;
			} catch (Exception e) {
			}
		}
		return null;
	}
}
