package stubs.gateway;

import static stubs.gateway.GatewayServer.fail;
import static stubs.gateway.GatewayServer.now;
import static stubs.gateway.GatewayServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users (person/*, entrance/saveCaInfo), the message centre, feedback and invite codes. A user is
 * found by custNo alone; PINs are the client's MD5 hex, compared case-insensitively.
 */
final class Accounts {
	private static final String LOGIN_KEYS = "custNo,affiliateBank,custType,custStat,realnameFlag,custName,certType,certNo,caFlag,grade,contactMobile,isHaveAcc,pinChkAmt,chkAmtFlag,point,financAssessme,nickName,signFlag";
	private static final String MSG_KEYS = "msgId,msgTitle,msgContent,msgType,msgState,sendDate,custNo";

	private final GatewayServer gw;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final Map<String, String> signNos = new LinkedHashMap<String, String>();

	Accounts(GatewayServer gw) {
		this.gw = gw;
		try {
			JSONArray notices = GatewayServer.data("home.json").getJSONArray("notices");
			for (int i = 0; i < notices.length(); i++) {
				JSONObject m = GatewayServer.pick(notices.getJSONObject(i), MSG_KEYS);
				m.put("msgId", gw.id("M"));
				messages.add(m);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		gw.on("person/register", this::register);
		gw.on("person/login", this::login);
		gw.on("person/queryCustomer", this::queryCustomer);
		gw.on("person/updateLoginPin", this::updateLoginPin);
		gw.on("person/updateCustomer", this::updateCustomer);
		gw.on("person/saveSms", this::saveSms);
		gw.on("entrance/saveCaInfo", this::saveCaInfo);
		gw.on("person/queryMsgcenter", this::queryMsgcenter);
		gw.on("person/updOrDelMsgcenter", this::updOrDelMsgcenter);
		gw.on("person/saveMsgcenter", this::saveMsgcenter);
		gw.on("person/saveFeedback", this::saveFeedback);
		gw.on("entrance/createSignNo", this::createSignNo);
		// Calls the app declares but never makes: they check their keys' user and answer result_no.
		for (String unused : new String[] { "login", "queryRegister", "verifyIdentity", "queryCustInfo", "setTxnPwd", "modifyTxnPwd" })
			gw.on("entrance/" + unused, r -> r.has("phone") && byPhone(r.s("phone")) == null ? fail("0001", "用户不存在") : ok());
	}

	JSONObject user(String custNo) {
		return users.get(custNo);
	}

	JSONObject byPhone(String phone) {
		for (JSONObject u : users.values())
			if (u.optString("contactMobile").equals(phone))
				return u;
		return null;
	}

	private static boolean samePin(JSONObject u, String key, String md5) {
		return md5.length() > 0 && md5.equalsIgnoreCase(u.optString(key));
	}

	private Object register(Req r) throws Exception {
		String phone = r.s("loginAccount");
		if (!phone.matches("1\\d{10}"))
			return fail("0002", "手机号码格式不正确");
		if (!r.has("loginPin"))
			return fail("0003", "请输入登录密码");
		if (byPhone(phone) != null)
			return fail("0004", "该手机号已注册");
		String custNo = gw.id("1000");
		JSONObject u = GatewayServer.pick(new JSONObject(), LOGIN_KEYS + ",loginPin,payPin,emailAddr,sigNo,issue,registerTime");
		u.put("custNo", custNo);
		u.put("contactMobile", phone);
		u.put("loginPin", r.s("loginPin"));
		u.put("payPin", r.s("payPin"));
		u.put("custType", r.has("custType") ? r.s("custType") : "9");
		u.put("affiliateBank", r.has("affiliateBank") ? r.s("affiliateBank") : "1001");
		u.put("custStat", "0");
		u.put("certType", "0");
		u.put("grade", "1");
		u.put("point", "0");
		u.put("isHaveAcc", "0");
		u.put("emailAddr", r.s("emailAdd"));
		u.put("sigNo", r.s("sigNo"));
		u.put("issue", r.s("issue"));
		u.put("registerTime", now("yyyy-MM-dd HH:mm:ss"));
		users.put(custNo, u);
		gw.assets.welcome(custNo);
		String inviter = inviterOf(r.s("sigNo"));
		if (inviter != null)
			gw.assets.inviteAward(inviter, phone);
		JSONObject o = ok();
		o.put("custNo", custNo);
		return o;
	}

	private String inviterOf(String signNo) {
		for (Map.Entry<String, String> e : signNos.entrySet())
			if (e.getValue().equalsIgnoreCase(signNo))
				return e.getKey();
		return null;
	}

	private Object login(Req r) throws Exception {
		JSONObject u = byPhone(r.s("loginAccount"));
		if (u == null)
			return fail("0001", "用户不存在");
		if ("2".equals(r.s("oparateType"))) {
			if (u.optString("payPin").isEmpty())
				return fail("0005", "尚未设置交易密码");
			return samePin(u, "payPin", r.s("loginPin")) ? ok() : fail("0006", "交易密码错误");
		}
		if (!samePin(u, "loginPin", r.s("loginPin")))
			return fail("0006", "登录密码错误");
		JSONObject o = ok();
		JSONObject item = GatewayServer.pick(u, LOGIN_KEYS);
		o.put("returnList", new JSONArray().put(item));
		return o;
	}

	private Object queryCustomer(Req r) throws Exception {
		JSONObject u = byPhone(r.s("contactMobile"));
		JSONObject o = ok();
		for (String k : "custNo,certNo,emailAddr,custName,nickName,contactMobile,caFlag,grade".split(","))
			o.put(k, u == null ? "" : u.optString(k));
		return o;
	}

	private Object updateLoginPin(Req r) throws Exception {
		JSONObject u = byPhone(r.s("contactMobile"));
		if (u == null)
			return fail("0001", "用户不存在");
		if (!r.has("loginPin"))
			return fail("0003", "请输入新密码");
		u.put("loginPin", r.s("loginPin"));
		return ok();
	}

	private Object updateCustomer(Req r) throws Exception {
		JSONObject u = users.get(r.s("custNo"));
		if (u == null)
			return fail("0001", "用户不存在");
		String op = r.s("oparateType");
		if ("1".equals(op)) {
			if (!samePin(u, "loginPin", r.s("loginPin")))
				return fail("0006", "原登录密码错误");
			if (!r.has("loginNewPin"))
				return fail("0003", "请输入新密码");
			u.put("loginPin", r.s("loginNewPin"));
		} else if ("3".equals(op)) {
			// With no pay PIN set yet, any old PIN is accepted (the first setting).
			if (!u.optString("payPin").isEmpty() && !samePin(u, "payPin", r.s("payPin")))
				return fail("0006", "原交易密码错误");
			if (!r.has("payNewPin"))
				return fail("0003", "请输入新交易密码");
			u.put("payPin", r.s("payNewPin"));
		} else if ("2".equals(op)) {
			if (r.has("emailAddr")) {
				if (!r.s("emailAddr").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
					return fail("0007", "邮箱格式不正确");
				u.put("emailAddr", r.s("emailAddr"));
			}
			if (r.has("nickName"))
				u.put("nickName", r.s("nickName"));
		} else {
			return fail("0008", "操作类型错误");
		}
		return ok();
	}

	private Object saveSms(Req r) throws Exception {
		if (!r.s("phone").matches("1\\d{10}"))
			return fail("0002", "手机号码格式不正确");
		if (!r.has("details"))
			return fail("0003", "短信内容为空");
		gw.sms(r.s("phone"), "【手机银行】验证码 " + r.s("details") + "（类型" + r.s("smsType") + "），120秒内有效。");
		return ok();
	}

	private Object saveCaInfo(Req r) throws Exception {
		JSONObject u = users.get(r.s("custNo"));
		if (u == null)
			return fail("0001", "用户不存在");
		String name = r.has("custName") ? r.s("custName") : u.optString("custName");
		String cert = r.has("certNo") ? r.s("certNo") : u.optString("certNo");
		if (name.isEmpty() || !cert.matches("\\d{17}[\\dXx]"))
			return fail("0009", "姓名或身份证号码不正确");
		u.put("custName", name);
		u.put("certNo", cert.toUpperCase());
		u.put("certType", "0");
		u.put("caFlag", "Y");
		u.put("realnameFlag", "Y");
		if (r.has("signFlag"))
			u.put("signFlag", r.s("signFlag"));
		return ok();
	}

	/** A personal message (types other than 3/4), as the gateway sends after an operation. */
	void message(String custNo, String title, String content) throws JSONException {
		JSONObject m = new JSONObject();
		m.put("msgId", gw.id("M"));
		m.put("msgTitle", title);
		m.put("msgContent", content);
		m.put("msgType", "1");
		m.put("msgState", "1");
		m.put("sendDate", now("yyyy-MM-dd HH:mm:ss"));
		m.put("custNo", custNo);
		messages.add(m);
	}

	List<JSONObject> messagesOf(String custNo) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : messages)
			if (custNo.equals(m.optString("custNo")))
				out.add(m);
		return out;
	}

	List<JSONObject> feedbackOf(String custNo) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : feedback)
			if (custNo.equals(f.optString("custNo")))
				out.add(f);
		return out;
	}

	private Object queryMsgcenter(Req r) throws Exception {
		String custNo = r.s("custNo");
		JSONArray list = new JSONArray();
		for (int i = messages.size() - 1; i >= 0; i--) {
			JSONObject m = messages.get(i);
			String type = m.optString("msgType");
			boolean broadcast = "3".equals(type) || "4".equals(type);
			if ((broadcast || (!custNo.isEmpty() && custNo.equals(m.optString("custNo"))))
					&& (!r.has("msgType") || r.s("msgType").equals(type)))
				list.put(m);
		}
		JSONObject o = ok();
		o.put("returnList", list);
		return o;
	}

	private Object updOrDelMsgcenter(Req r) throws Exception {
		for (JSONObject m : messages) {
			if (m.optString("msgId").equals(r.s("msgId"))) {
				m.put("msgState", r.has("msgState") ? r.s("msgState") : "3");
				return ok();
			}
		}
		return fail("0011", "消息不存在");
	}

	private Object saveMsgcenter(Req r) throws Exception {
		if (!r.has("msgTitle") && !r.has("msgContent"))
			return fail("0003", "消息内容为空");
		JSONObject m = new JSONObject();
		m.put("msgId", gw.id("M"));
		m.put("msgTitle", r.s("msgTitle"));
		m.put("msgContent", r.s("msgContent"));
		m.put("msgType", r.has("msgType") ? r.s("msgType") : "1");
		m.put("msgState", r.has("msgState") ? r.s("msgState") : "1");
		m.put("sendDate", now("yyyy-MM-dd HH:mm:ss"));
		m.put("custNo", r.s("custNo"));
		messages.add(m);
		return ok();
	}

	private Object saveFeedback(Req r) throws Exception {
		if (users.get(r.s("custNo")) == null)
			return fail("0001", "用户不存在");
		if (!r.has("feedbackWords"))
			return fail("0003", "反馈内容不能为空");
		JSONObject f = GatewayServer.pick(r.json, "custNo,feedbackWords,versionSource,appSource,affiliateBank");
		f.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
		feedback.add(f);
		return ok();
	}

	private Object createSignNo(Req r) throws Exception {
		String custNo = r.s("custNo");
		if (users.get(custNo) == null)
			return fail("0001", "用户不存在");
		String signNo = signNos.get(custNo);
		if (signNo == null) {
			signNo = gw.id("YQ");
			signNos.put(custNo, signNo);
		}
		JSONObject o = ok();
		o.put("signNo", signNo);
		return o;
	}
}
