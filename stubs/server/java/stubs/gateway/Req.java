package stubs.gateway;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One call to the gateway replacement: the form fields, the parsed jsonStr (or the search base's
 * "query" field) and, for an upload, the multipart file.
 */
final class Req {
	final String path;
	/** "http://host:port/" as the client reached this server; replaces "{base}" in data. */
	final String base;
	final Map<String, String> form = new HashMap<String, String>();
	JSONObject json = new JSONObject();
	/** false when jsonStr was sent but is not valid JSON (the client does not escape quotes). */
	boolean valid = true;
	String fileName;
	byte[] fileData;

	Req(String path, String base) {
		this.path = path;
		this.base = base;
	}

	/** A jsonStr value; null, missing and the text "null" all read as "". */
	String s(String key) {
		Object v = json.opt(key);
		if (v == null || v == JSONObject.NULL || "null".equals(v.toString()))
			return "";
		return v.toString().trim();
	}

	boolean has(String key) {
		return s(key).length() > 0;
	}

	/** Form field outside jsonStr (the update check's id/pwd, the click log's fields). */
	String f(String key) {
		String v = form.get(key);
		return v == null ? "" : v;
	}

	int i(String key, int def) {
		try {
			return Integer.parseInt(s(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** 1-based current_page of the InterfaceParam calls. */
	int page() {
		return Math.max(1, i("current_page", 1));
	}

	int pageSize() {
		return Math.max(1, i("page_size", 10));
	}
}
