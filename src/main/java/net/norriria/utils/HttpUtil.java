package net.norriria.utils;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网关接口的 HTTP 调用。
 */
public class HttpUtil {

	/**
	 * 以 UTF-8 表单 POST 参数到 url，HTTP 200 时返回响应正文，其他任何结果（非200、超时、异常）返回 ""。
	 * 请求由 ToolClass.getHttpCon(url, params) 完成；地址无效等运行时异常也返回 ""。
	 */
	public static String sendHttpClient(String url, List<NameValuePair> params) {
		try {
			return ToolClass.getHttpCon(url, params);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return "";
		}
	}
}
