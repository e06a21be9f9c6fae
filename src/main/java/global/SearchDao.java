/*
 * Thin HTTP-to-JSON helpers: each method issues a GET through ToolClass and turns the body into a
 * JSONObject, JSONArray or String. Failures are not thrown. The JSON methods return null, or an
 * empty list for getAdList, when the body is empty or does not parse, so callers must check the
 * result.
 */
package global;

import java.util.ArrayList;
import java.util.List;

import net.norriria.utils.ToolClass;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDao {

	/**
	 * Computed once, when SearchDao is first loaded, from RuntimeConfig's environment flag. If the
	 * flag is unrecognised this is "", and getAdList then requests just type + "&terminal=mb".
	 */
	private static final String baseUrl2 = RuntimeConfig.getUrl();

	/**
	 * Requests RuntimeConfig.getUrl() + type + "&terminal=mb", so type must supply the rest of the path and
	 * query. The list is [playAds, children], or empty when the body is empty, the array has no
	 * first element, or either key is missing.
	 */
	public static List<JSONArray> getAdList(String type,int screenX,int screenY) {

		StringBuffer post = new StringBuffer();
		JSONArray jsarr1;
		JSONArray jsarr2;
		
		List<JSONArray> jsonArrayList=new ArrayList<JSONArray>(); 
		post.append(baseUrl2);
		post.append(type);
		post.append("&terminal=mb");
		String response = ToolClass.issueHttpGet(post.toString());
		if (response != null && response.length() > 0) {
			try {
				JSONArray jsar = new JSONArray(response);
				JSONObject jobj = (JSONObject) jsar.opt(0);
				if(jobj != null)
				{
					// Both arrays are fetched before either is added, so a missing "children" key
					// throws before anything is stored and the list never holds one array alone.
					jsarr1=jobj.getJSONArray("playAds");
					jsarr2=jobj.getJSONArray("children");
					jsonArrayList.add(jsarr1);
					jsonArrayList.add(jsarr2);
					
				}
			}catch (JSONException e) {

			}
		}
		return jsonArrayList;
	}

	// 获取界面列表
	public static JSONObject getManagerList(String Url,
			List<NameValuePair> params) {
		String response = ToolClass.issueHttpGetNoCache(Url, params);

		if (response != null && response.length() > 0) {
			try {
				// Any exception from parsing, not only JSONException, is swallowed and yields
				// null.
				return new JSONObject(response);
			} catch (Exception e) {
			}
		}
		return null;
	}

	// 获取界面列表
	public static String getSearchPorductList(String Url,
			List<NameValuePair> params) {
		String response = ToolClass.issueHttpGetNoCache(Url, params);
		if (response == null || response.length() <= 0) {
			// An empty or failed response is normalised to "", so this never returns null.
			response = "";
		}
		return response;
	}

	// 获取产品列表
	public static JSONObject getSearchList(String Url,
			List<NameValuePair> params) {
		String response = ToolClass.issueHttpGetNoCache(Url, params);

		if (response != null && response.length() > 0) {
			try {
				return new JSONObject(response);
			} catch (JSONException e) {
			}
		}
		return null;
	}

	// 银行列表查询
	public static JSONArray queryBankInfo(String Url,
			List<NameValuePair> params) {
		String response = ToolClass.issueHttpGetNoCache(Url, params);

		if (response != null && response.length() > 0) {
			try {
				// The body must be a top-level JSON array; an object body fails to parse and gives
				// null.
				return new JSONArray(response);
			} catch (Exception e) {
			}
		}
		return null;
	}
}
