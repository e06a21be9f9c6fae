/*
 * Builds signed requests for the gateway's "entrance/" endpoints and sends them on a background
 * thread, handing the raw response text back through an Android Handler. callQuerySumBidRecord
 * gets the endpoint from getURL, turns its arguments into a flat JSON string with buildParams, and
 * wraps that string with a signature and the device string in getParam. It then posts the result
 * with HttpUtil. The last successful response is also stored in the shared resultstr field, which
 * the worker thread writes.
 */
package net.norriria.interfaces;

import android.os.Handler;
import android.util.Log;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;
import global.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.utils.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MybankInterfaceParam {
	/**
	 * Written from the worker thread after a successful call; it keeps its previous value when the
	 * request throws.
	 */
	public String resultstr = "";
	private final String TAG = "InterfaceParam";
	
	public String getURL(String action_url) {
		String url = "";
		url = RuntimeConfig.getMybankGatewayUrl() + "entrance/" + action_url;
		return url;
	}
	
	
	public List<NameValuePair> getParam(String json) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("jsonStr",json));
		// The signature is computed over the exact JSON text sent as jsonStr, so both must come
		// from the same string.
		String signStr = CertUtil.SignMsg(json);
		params.add(new BasicNameValuePair("signStr", signStr));
		params.add(new BasicNameValuePair("equipment", getEquipmentParams()));
		return params;
	}
	
	/**
	 * 设备号*客户号*语言标识
	 * @return
	 */
	public String getEquipmentParams() {
		String equipmentParam = new StringBuilder(String.valueOf(Session.phoneInfo)).append("*").append(Session.custNo).append("*").append(Session.language).toString();
		// Every space is stripped; for example, phone info "A B", customer "123" and language "zh"
		// give "AB*123*zh".
		return equipmentParam.replace(" ", "").trim();
	}
	
	/**
	 * 查询汇总投标记录
	 * @param product_id 产品编号	字符型
	 * @param handler
	 */
	public void callQuerySumBidRecord(final String product_id,final Handler handler) {
		new Thread() {
			public void run() {
				String result = "";
				try{
					String Url = getURL("querySumBidRecord");
					Log.v(TAG+"|Url=============", Url);
					
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("product_id", product_id);
					String json = buildParams(paramMap);
					List<NameValuePair>  listParams = getParam(json);
					Log.v(TAG+"|查询汇总投标记录接口========params=============", listParams.toString());
			    	
					result = HttpUtil.sendHttpClient(Url, listParams);
					resultstr = result;
				}catch(Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG+"|查询汇总投标记录接口=============", result);
				// The message is sent even after an exception, and then it carries an empty
				// string, so the receiving handler must treat "" as a failed call.
				handler.obtainMessage(R.id.handle_querysumbidrecord, result).sendToTarget();
			};
		}.start();
	}
	
	/**
	 *  根据参数创建 Json String
	 */
	private String buildParams (Map<String, String> paramMap) {
		StringBuffer jsonStr = new StringBuffer("{");
		int index = 0;
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			// Every value is written as a JSON string, and entry order follows the HashMap's
			// iteration order; one entry gives {"product_id":"P1"}.
			jsonStr.append("\"").append(entry.getKey()).append("\":\"");
			jsonStr.append(entry.getValue()).append("\"");
			// A comma is added only between entries, so there is no trailing comma, and an empty
			// map yields "{}".
			if (index < paramMap.size()-1)
				jsonStr.append(",");
			index++;
		}
		jsonStr.append("}");
		return jsonStr.toString();
	}
}
