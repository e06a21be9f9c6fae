package stubs.gateway;

import static stubs.gateway.GatewayServer.fail;
import static stubs.gateway.GatewayServer.money;
import static stubs.gateway.GatewayServer.num;
import static stubs.gateway.GatewayServer.ok;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Direct-bank accounts, bank cards (bind with an SMS code, unbind, verification state), buying and
 * redeeming with SMS codes, arrival dates, managers, and the area/branch reference data. See the
 * top comment of GatewayServer for the 1115 and 1116 rules.
 */
final class Banking {
	private static final String CARD_KEYS = "bankName,bankCode,bankAcctNo,bankbindAcctNo,bankProvince,bankCity,bankBranch,bankPhone";
	private final String zl = GatewayServer.setting("directbank_zl_bankid", "1115");

	private final GatewayServer gw;
	private final List<JSONObject> accounts = new ArrayList<JSONObject>();
	private final Map<String, List<JSONObject>> cards = new HashMap<String, List<JSONObject>>();
	private final Map<String, JSONObject> binds = new HashMap<String, JSONObject>(), orders = new HashMap<String, JSONObject>(),
			redeems = new HashMap<String, JSONObject>();
	private final JSONObject ref;

	Banking(GatewayServer gw) {
		this.gw = gw;
		ref = GatewayServer.data("ref.json");
		gw.on("entrance/queryFinancAccount", this::queryFinancAccount);
		gw.on("entrance/openAccount", this::openAccount);
		gw.on("entrance/queryBindInfo", this::queryBindInfo);
		gw.on("entrance/querySupportBank", this::querySupportBank);
		gw.on("entrance/bindBankCardBegin", this::bindBankCardBegin);
		gw.on("entrance/bindBankCardEnd", this::bindBankCardEnd);
		gw.on("entrance/unBindBankCard", this::unBindBankCard);
		gw.on("entrance/queryBankCardState", this::queryBankCardState);
		gw.on("entrance/modifyBindInfo", this::modifyBindInfo);
		gw.on("entrance/queryCardBin", r -> r.s("acctBin").matches("\\d{6,19}") ? ok() : fail("0035", "银行卡号不正确"));
		gw.on("entrance/buyProductBegin", this::buyProductBegin);
		gw.on("entrance/buyProductEnd", this::buyProductEnd);
		gw.on("entrance/queryBuyProductInfo", this::queryBuyProductInfo);
		gw.on("entrance/queryHoliday", this::queryHoliday);
		gw.on("entrance/queryRedeemBank", this::queryRedeemBank);
		gw.on("entrance/redeemCashBegin", this::redeemCashBegin);
		gw.on("entrance/redeemCashEnd", this::redeemCashEnd);
		gw.on("entrance/redeemCash", r -> fail("0052", "请通过短信验证赎回"));
		gw.on("manager/queryManager", this::queryManager);
		gw.on("query/queryProvince", this::queryProvince);
		gw.on("query/queryCity", r -> cities(r.s("parent_id"), "area_city"));
		gw.on("entrance/queryAreaInfo", this::queryAreaInfo);
		gw.on("entrance/queryBranchInfo", this::queryBranchInfo);
	}

	void snapshot(String custNo, JSONObject s) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject a : accounts) {
			if (custNo.equals(a.getString("custNo"))) {
				JSONObject copy = new JSONObject(a.toString());
				copy.put("cards", new JSONArray(cards.get(a.getString("direct_cust_no"))));
				list.put(copy);
			}
		}
		s.put("directAccounts", list);
	}

	// ---- accounts ----

	private JSONObject account(String custNo, String bank) throws JSONException {
		for (JSONObject a : accounts)
			if (a.getString("custNo").equals(custNo) && (a.getString("bank").equals(bank) || a.getString("accessEntId").equals(bank)))
				return a;
		return null;
	}

	/** The account of a direct cust_no; a token, when sent, must be that account's. */
	private JSONObject direct(Req r, String custKey) throws JSONException {
		for (JSONObject a : accounts)
			if (a.getString("direct_cust_no").equals(r.s(custKey)))
				return !r.has("token") || r.s("token").equals(a.getString("token")) ? a : null;
		return null;
	}

	private Object queryFinancAccount(Req r) throws JSONException {
		JSONObject a = account(r.s("mybankCust_no"), r.s("affiliateBank"));
		if (a == null)
			return fail("0030", "未开通直销银行账户");
		JSONObject o = ok();
		o.put("connect_token", a.getString("token"));
		o.put("cust_idcard", a.getString("cust_idcard"));
		o.put("direct_cust_no", a.getString("direct_cust_no"));
		return o;
	}

	private Object openAccount(Req r) throws JSONException {
		JSONObject u = gw.accounts.user(r.s("mybankCust_no"));
		if (u == null)
			return fail("0001", "用户不存在");
		String bank = r.s("affiliateBank");
		if (gw.products.bankName(bank).isEmpty())
			return fail("0031", "直销银行不存在");
		if (!r.has("cust_name") || !r.s("cert_id").matches("\\d{17}[\\dXx]"))
			return fail("0009", "姓名或身份证号码不正确");
		JSONObject a = account(u.getString("custNo"), bank);
		if (a == null) {
			a = new JSONObject();
			a.put("custNo", u.getString("custNo"));
			a.put("bank", bank);
			a.put("accessEntId", r.s("affiliateBankId"));
			a.put("direct_cust_no", gw.id("D"));
			a.put("token", gw.id("TK"));
			a.put("cust_idcard", r.s("cert_id").toUpperCase());
			a.put("cust_name", r.s("cust_name"));
			a.put("phone", r.s("m_phone"));
			a.put("email", r.s("email"));
			accounts.add(a);
			cards.put(a.getString("direct_cust_no"), new ArrayList<JSONObject>());
			u.put("isHaveAcc", "1");
		}
		JSONObject o = ok();
		o.put("token", a.getString("token"));
		o.put("cust_no", a.getString("direct_cust_no"));
		return o;
	}

	// ---- cards ----

	private JSONObject card(JSONObject a, String acctNo) throws JSONException {
		for (JSONObject c : cards.get(a.getString("direct_cust_no")))
			if (c.getString("bankAcctNo").equals(acctNo))
				return c;
		return null;
	}

	private JSONObject supported(String accessEntId, String bankCode) throws JSONException {
		JSONArray list = ref.getJSONObject("supportBanks").optJSONArray(accessEntId);
		for (int i = 0; list != null && i < list.length(); i++)
			if (list.getJSONObject(i).getString("bank_code").equals(bankCode))
				return list.getJSONObject(i);
		return null;
	}

	private Object queryBindInfo(Req r) throws JSONException {
		JSONObject a = direct(r, "cust_no");
		if (a == null)
			return fail("0032", "直销银行账户不存在或登录已失效");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : cards.get(a.getString("direct_cust_no")))
			list.add(GatewayServer.pick(c, CARD_KEYS));
		if (list.isEmpty())
			return fail("9999", "未绑定银行卡").put("list", new JSONArray());
		return GatewayServer.paged(ok(), list, r);
	}

	private Object querySupportBank(Req r) throws JSONException {
		JSONArray banks = ref.getJSONObject("supportBanks").optJSONArray(r.s("affiliate_bank"));
		if (banks == null)
			return fail("0033", "不支持的直销银行");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < banks.length(); i++)
			list.add(GatewayServer.pick(banks.getJSONObject(i), "bank_code,bank_name"));
		return GatewayServer.paged(ok(), list, r);
	}

	private Object bindBankCardBegin(Req r) throws JSONException {
		JSONObject a = direct(r, "direct_cust_no");
		if (a == null)
			return fail("0032", "直销银行账户不存在或登录已失效");
		JSONObject bank = supported(a.getString("accessEntId"), r.s("bank_code"));
		if (bank == null)
			return fail("0034", "不支持该银行");
		if (!r.s("bank_acct_no").matches("\\d{12,19}"))
			return fail("0035", "银行卡号不正确");
		if (!r.s("bank_phone").matches("1\\d{10}"))
			return fail("0002", "手机号码格式不正确");
		if (!r.s("cert_id").equalsIgnoreCase(a.getString("cust_idcard")))
			return fail("0037", "身份证号与开户信息不符");
		JSONObject b = GatewayServer.pick(r.json, "bank_code,bank_acct_no,bank_phone,bank_province,bank_city,bank_branch");
		b.put("bank_name", bank.getString("bank_name"));
		b.put("verify", zl.equals(a.getString("bank")) ? bank.optString("verify") : "");
		b.put("direct_cust_no", a.getString("direct_cust_no"));
		b.put("bindId", gw.id("BD"));
		b.put("retToken", gw.id("RT"));
		b.put("channel_no", "CH" + a.getString("accessEntId"));
		b.put("user_id", a.getString("direct_cust_no"));
		b.put("code", gw.code());
		binds.put(b.getString("bindId"), b);
		gw.sms(r.s("bank_phone"), "【" + gw.products.bankName(a.getString("bank")) + "】您正在绑定尾号" + tail(r.s("bank_acct_no")) + "的银行卡，验证码 " + b.getString("code") + "。");
		return GatewayServer.result(GatewayServer.pick(b, "channel_no,retToken,bindId,user_id"), "0000", "验证码已发送");
	}

	private static String tail(String acct) {
		return acct.length() > 4 ? acct.substring(acct.length() - 4) : acct;
	}

	private Object bindBankCardEnd(Req r) throws JSONException {
		JSONObject b = binds.get(r.s("bindId"));
		for (JSONObject p : binds.values())
			if (b == null && r.has("retToken") && p.getString("retToken").equals(r.s("retToken")))
				b = p;
		if (b == null)
			return fail("0038", "绑卡申请不存在或已过期");
		if (!b.getString("code").equals(r.s("verify_code")))
			return fail("0039", "短信验证码错误");
		binds.remove(b.getString("bindId"));
		List<JSONObject> list = cards.get(b.getString("direct_cust_no"));
		JSONObject c = null;
		for (JSONObject o : list)
			if (o.getString("bankAcctNo").equals(b.getString("bank_acct_no")))
				c = o;
		if (c == null) {
			c = new JSONObject();
			c.put("bankbindAcctNo", gw.id("BB"));
			c.put("verify", b.getString("verify"));
			list.add(c);
		}
		c.put("bankName", b.getString("bank_name"));
		c.put("bankCode", b.getString("bank_code"));
		c.put("bankAcctNo", b.getString("bank_acct_no"));
		c.put("bankPhone", b.getString("bank_phone"));
		c.put("bankProvince", b.getString("bank_province"));
		c.put("bankCity", b.getString("bank_city"));
		c.put("bankBranch", b.getString("bank_branch"));
		return ok().put("bankbindAcctNo", c.getString("bankbindAcctNo"));
	}

	private Object unBindBankCard(Req r) throws JSONException {
		JSONObject a = direct(r, "cust_no");
		JSONObject c = a == null ? null : card(a, r.s("bank_acct_no"));
		if (c == null)
			return fail("0040", "银行卡不存在");
		cards.get(a.getString("direct_cust_no")).remove(c);
		return ok();
	}

	/** The card's verification: "01"/"02" are verified by this query, "03" by the right amount. */
	private Object queryBankCardState(Req r) throws JSONException {
		JSONObject a = direct(r, "cust_no");
		JSONObject c = a == null ? null : card(a, r.s("bank_acct_no"));
		if (c == null)
			return fail("0040", "银行卡不存在");
		String state = c.optString("verify");
		if ("03".equals(state)) {
			if (!r.has("tranamount"))
				return ok().put("bankVerify", "03");
			if (Math.abs(num(r.s("tranamount")) - num(c.optString("verifyAmt"))) > 0.001)
				return fail("0041", "验证金额不正确");
		}
		c.put("verify", "");
		return ok().put("bankVerify", "00");
	}

	private Object modifyBindInfo(Req r) throws JSONException {
		for (JSONObject a : accounts) {
			if (!a.getString("custNo").equals(r.s("custNo")) && !a.getString("direct_cust_no").equals(r.s("custNo")))
				continue;
			JSONObject c = card(a, r.s("bankAcctNo"));
			if (c != null) {
				for (String k : "bankCode,bankProvince,bankCity,bankBranch".split(","))
					if (r.has(k))
						c.put(k, r.s(k));
				return ok();
			}
		}
		return fail("0040", "银行卡不存在");
	}

	// ---- buy ----

	private Object buyProductBegin(Req r) throws JSONException {
		JSONObject a = direct(r, "cust_no");
		if (a == null)
			return fail("0032", "直销银行账户不存在或登录已失效");
		JSONObject u = gw.accounts.user(a.getString("custNo"));
		if (!"Y".equals(u.optString("caFlag")))
			return fail("0043", "请先完成实名认证");
		JSONObject p = gw.products.find(r.s("product_id"));
		if (p == null)
			return fail("0020", "产品不存在");
		JSONObject c = card(a, r.s("bank_card_no"));
		if (c == null)
			return fail("0040", "银行卡不存在，请先绑定银行卡");
		double amt = num(r.s("money_order"));
		if (Double.isNaN(amt) || amt <= 0)
			return fail("0044", "购买金额不正确");
		if ("103".equals(p.optString("type")) && !gw.loans.awaitingDownPayment(a.getString("custNo"), p.getString("productid")))
			return fail("0067", "没有待付首付的分期申请");
		if (!"103".equals(p.optString("type"))) {
			JSONObject f = gw.products.full(p);
			double base = num(f.getString("basemoney")), step = num(f.getString("increasemoney")), scale = num(f.getString("scale_amt"));
			if (amt < base)
				return fail("0045", "购买金额不能低于起购金额" + f.getString("basemoney") + "元");
			if (step > 0 && Math.abs(Math.IEEEremainder(amt - base, step)) > 0.001)
				return fail("0046", "购买金额须按" + f.getString("increasemoney") + "元递增");
			if (scale > 0 && amt > num(f.getString("residual_amt")))
				return fail("0047", "产品剩余额度不足，剩余" + f.getString("residual_amt") + "元");
		}
		String state = c.optString("verify");
		if (zl.equals(a.getString("bank")) && !state.isEmpty()) {
			JSONObject o = fail("1115", "银行卡需认证").put("bankVerify", state);
			if ("00".equals(state)) {
				c.put("verify", "");
			} else if ("02".equals(state)) {
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><bind><merchantId>" + a.getString("accessEntId") + "</merchantId><orderId>"
						+ r.s("order_id") + "</orderId><cardNo>" + c.getString("bankAcctNo") + "</cardNo><phone>" + c.getString("bankPhone")
						+ "</phone><custName>" + a.getString("cust_name") + "</custName><certId>" + a.getString("cust_idcard") + "</certId><bankCode>"
						+ c.getString("bankCode") + "</bankCode></bind>";
				o.put("bindcontent", Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8)));
			} else if ("03".equals(state)) {
				c.put("verifyAmt", gw.smallAmount());
				gw.sms(c.getString("bankPhone"), "【" + c.getString("bankName") + "】尾号" + tail(c.getString("bankAcctNo")) + "的银行卡收到验证金额 " + c.getString("verifyAmt") + " 元，请在手机银行中输入该金额完成认证。");
			}
			return o;
		}
		JSONObject order = new JSONObject();
		order.put("custNo", a.getString("custNo"));
		order.put("direct_cust_no", a.getString("direct_cust_no"));
		order.put("productid", p.getString("productid"));
		order.put("order_id", r.s("order_id"));
		order.put("no_order", gw.id("NO"));
		order.put("retToken", gw.id("RT"));
		order.put("channel_no", "CH" + a.getString("accessEntId"));
		order.put("money_order", money(amt));
		order.put("card", c.getString("bankAcctNo"));
		order.put("code", gw.code());
		orders.put(order.getString("retToken"), order);
		String phone = r.s("phone").matches("1\\d{10}") ? r.s("phone") : c.getString("bankPhone");
		gw.sms(phone, "【" + gw.products.bankName(a.getString("bank")) + "】您正在购买" + p.optString("productname") + "，金额" + money(amt) + "元，验证码 " + order.getString("code") + "。");
		if (zl.equals(a.getString("bank")))
			return ok().put("retToken", order.getString("retToken"));
		return GatewayServer.result(GatewayServer.pick(order, "retToken,channel_no,order_id,no_order,money_order"), "0000", "验证码已发送");
	}

	private Object buyProductEnd(Req r) throws JSONException {
		JSONObject order = orders.get(r.s("retToken"));
		for (JSONObject o : orders.values())
			if (order == null && r.has("no_order") && o.getString("no_order").equals(r.s("no_order")))
				order = o;
		if (order == null)
			return fail("0048", "订单不存在或已过期");
		if (!order.getString("code").equals(r.s("verify_code")))
			return fail("0039", "短信验证码错误");
		orders.remove(order.getString("retToken"));
		String custNo = order.getString("custNo");
		JSONObject p = gw.products.find(order.getString("productid")), u = gw.accounts.user(custNo);
		double amt = num(order.getString("money_order"));
		if ("103".equals(p.optString("type"))) {
			gw.assets.txn(custNo, p, "03", "01", amt, order.getString("order_id"), order.getString("card"));
			gw.loans.downPayment(custNo, p, amt);
		} else {
			gw.assets.recordBuy(custNo, u.optString("custName"), p, amt, order.getString("order_id"), order.getString("card"));
		}
		gw.accounts.message(custNo, "购买成功", "您已成功购买" + p.optString("productname") + "，金额" + money(amt) + "元。");
		return ok().put("order_id", order.getString("order_id")).put("txn_amt", money(amt));
	}

	private Object queryBuyProductInfo(Req r) throws JSONException {
		JSONObject p = gw.products.find(r.s("productId"));
		if (p == null)
			return fail("0020", "产品不存在");
		return GatewayServer.result(GatewayServer.pick(gw.products.full(p), "productid,productname,basemoney,increasemoney,residual_amt"), "0000", "交易成功");
	}

	// ---- arrival dates ----

	/** The n-th working day after a date (weekends and ref.json holidays skipped). */
	private Calendar workingDay(Calendar from, int n) throws JSONException {
		JSONArray holidays = ref.getJSONArray("holidays");
		List<String> h = new ArrayList<String>();
		for (int i = 0; i < holidays.length(); i++)
			h.add(holidays.getString(i));
		Calendar d = (Calendar) from.clone();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		while (n > 0) {
			d.add(Calendar.DAY_OF_MONTH, 1);
			int w = d.get(Calendar.DAY_OF_WEEK);
			if (w != Calendar.SATURDAY && w != Calendar.SUNDAY && !h.contains(f.format(d.getTime())))
				n--;
		}
		return d;
	}

	private Object queryHoliday(Req r) throws JSONException {
		Calendar at = Calendar.getInstance();
		try {
			if (r.has("txn_time"))
				at.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(r.s("txn_time")));
		} catch (ParseException e) {
			return fail("0053", "交易时间格式不正确");
		}
		JSONObject p = gw.products.find(r.s("product_id"));
		if (p == null)
			return fail("0020", "产品不存在");
		int days = "2".equals(r.s("txn_flag")) ? Math.max(1, (int) num(gw.products.full(p).getString("max_fetch_cash_day"))) : 1;
		Calendar d = workingDay(at, days);
		String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		return ok().put("income_time", new SimpleDateFormat("yyyyMMdd").format(d.getTime())).put("week_time", week[d.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	// ---- redeem ----

	private Object queryRedeemBank(Req r) throws JSONException {
		JSONObject a = account(r.s("cust_no"), r.s("affiliate_bank_id"));
		JSONObject p = gw.products.find(r.s("product_id"));
		if (a == null || p == null)
			return fail("0030", "未开通直销银行账户");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : cards.get(a.getString("direct_cust_no"))) {
			JSONObject o = new JSONObject();
			o.put("bank_acct_no", c.getString("bankAcctNo"));
			o.put("bank_code", c.getString("bankCode"));
			o.put("bank_name", c.getString("bankName"));
			o.put("bankbind_acct_no", c.getString("bankbindAcctNo"));
			o.put("min_redeen_amt", gw.products.full(p).getString("min_redeen_amt"));
			list.add(o);
		}
		if (list.isEmpty())
			return fail("9999", "未绑定银行卡").put("list", new JSONArray());
		return GatewayServer.paged(ok(), list, r);
	}

	private Object redeemCashBegin(Req r) throws JSONException {
		JSONObject a = direct(r, "cust_no");
		if (a == null)
			return fail("0032", "直销银行账户不存在或登录已失效");
		JSONObject p = gw.products.find(r.s("product_id"));
		JSONObject h = p == null ? null : gw.assets.holding(a.getString("custNo"), p.getString("productid"));
		if (h == null)
			return fail("0049", "没有可赎回的份额");
		JSONObject c = card(a, r.s("bank_acct_no"));
		if (c == null)
			return fail("0040", "银行卡不存在");
		double amt = num(r.s("txn_amt")), free = num(h.getString("acct_bal")) - num(h.getString("un_confirm_amt"));
		double min = num(gw.products.full(p).getString("min_redeen_amt"));
		if (Double.isNaN(amt) || amt <= 0)
			return fail("0044", "赎回金额不正确");
		if (amt > free + 0.001)
			return fail("0050", "赎回金额超过可赎回余额" + money(free) + "元");
		if (amt < min && amt < free - 0.001)
			return fail("0051", "赎回金额不能低于" + money(min) + "元");
		JSONObject d = new JSONObject();
		d.put("custNo", a.getString("custNo"));
		d.put("productid", p.getString("productid"));
		d.put("orderId", gw.id("RD"));
		d.put("retToken", gw.id("RT"));
		d.put("amt", money(amt));
		d.put("card", c.getString("bankAcctNo"));
		d.put("pending", zl.equals(a.getString("bank")));
		d.put("code", gw.code());
		redeems.put(d.getString("retToken"), d);
		String phone = r.s("bank_phone").matches("1\\d{10}") ? r.s("bank_phone") : c.getString("bankPhone");
		gw.sms(phone, "【" + gw.products.bankName(a.getString("bank")) + "】您正在赎回" + p.optString("productname") + "，金额" + money(amt) + "元，验证码 " + d.getString("code") + "。");
		return ok().put("retToken", d.getString("retToken")).put("orderId", d.getString("orderId"));
	}

	private Object redeemCashEnd(Req r) throws JSONException {
		JSONObject d = redeems.get(r.s("retToken"));
		for (JSONObject o : redeems.values())
			if (d == null && r.has("orderId") && o.getString("orderId").equals(r.s("orderId")))
				d = o;
		if (d == null)
			return fail("0048", "赎回申请不存在或已过期");
		if (!d.getString("code").equals(r.s("verify_code")))
			return fail("0039", "短信验证码错误");
		String custNo = d.getString("custNo");
		JSONObject p = gw.products.find(d.getString("productid")), h = gw.assets.holding(custNo, d.getString("productid"));
		double amt = num(d.getString("amt"));
		if (h == null || amt > num(h.getString("acct_bal")) - num(h.getString("un_confirm_amt")) + 0.001)
			return fail("0050", "赎回金额超过可赎回余额");
		redeems.remove(d.getString("retToken"));
		boolean pending = d.getBoolean("pending");
		gw.assets.recordRedeem(custNo, h, p, amt, pending, d.getString("orderId"), d.getString("card"));
		gw.accounts.message(custNo, "赎回成功", "您已赎回" + p.optString("productname") + "，金额" + money(amt) + "元。");
		if (!pending)
			return ok();
		int days = Math.max(1, (int) num(gw.products.full(p).getString("max_fetch_cash_day")));
		String day = new SimpleDateFormat("yyyy-MM-dd").format(workingDay(Calendar.getInstance(), days).getTime());
		return GatewayServer.result("0000", "赎回申请已受理，资金预计" + day + "到账");
	}

	// ---- managers and areas ----

	private Object queryManager(Req r) throws JSONException {
		JSONObject m = ref.getJSONObject("managers");
		JSONObject one = m.optJSONObject(r.s("affiliateBank"));
		return GatewayServer.result(GatewayServer.pick(one != null ? one : m.getJSONObject("default"), "clerkName,userPhone,clerkQq,clerkWx"), "0000", "交易成功");
	}

	private Object queryProvince(Req r) throws JSONException {
		JSONArray provinces = ref.getJSONArray("provinces"), out = new JSONArray();
		for (int i = 0; i < provinces.length(); i++)
			out.put(GatewayServer.pick(provinces.getJSONObject(i), "area_id,area_province"));
		return out;
	}

	/** Bare array of a province's cities: {area_id, <nameKey>, parent_id}. */
	private JSONArray cities(String parent, String nameKey) throws JSONException {
		JSONArray provinces = ref.getJSONArray("provinces"), out = new JSONArray();
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject p = provinces.getJSONObject(i);
			if (!p.getString("area_id").equals(parent))
				continue;
			JSONArray c = p.getJSONArray("cities");
			for (int j = 0; j < c.length(); j++)
				out.put(new JSONObject().put("area_id", c.getJSONObject(j).getString("area_id")).put(nameKey, c.getJSONObject(j).getString("area_city")).put("parent_id", parent));
		}
		return out;
	}

	/** area_id "": the provinces (parent_id "0"); else the cities of that province, in the same keys. */
	private Object queryAreaInfo(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (r.has("area_id")) {
			JSONArray c = cities(r.s("area_id"), "area_province");
			for (int i = 0; i < c.length(); i++)
				list.add(c.getJSONObject(i));
		} else {
			JSONArray p = ref.getJSONArray("provinces");
			for (int i = 0; i < p.length(); i++)
				list.add(GatewayServer.pick(p.getJSONObject(i), "area_id,area_province").put("parent_id", "0"));
		}
		return GatewayServer.paged(ok(), list, r);
	}

	/** Branches whose bank name and city name match the typed ones (either may contain the other). */
	private Object queryBranchInfo(Req r) throws JSONException {
		JSONArray all = ref.getJSONArray("branches");
		List<JSONObject> list = new ArrayList<JSONObject>();
		String bank = r.s("bank_name"), city = r.s("area_city");
		for (int i = 0; i < all.length(); i++) {
			JSONObject b = all.getJSONObject(i);
			if (bank.isEmpty() || city.isEmpty())
				break;
			if ((bank.contains(b.getString("bank")) || b.getString("bank").contains(bank))
					&& (city.contains(b.getString("city")) || b.getString("city").contains(city)))
				list.add(new JSONObject().put("bank_branch_id", b.getString("id")).put("bank_branch_name", b.getString("name")));
		}
		return GatewayServer.paged(ok(), list, r);
	}
}
