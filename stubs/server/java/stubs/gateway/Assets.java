package stubs.gateway;

import static stubs.gateway.GatewayServer.fail;
import static stubs.gateway.GatewayServer.money;
import static stubs.gateway.GatewayServer.now;
import static stubs.gateway.GatewayServer.num;
import static stubs.gateway.GatewayServer.ok;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a user holds and did: holdings, transactions, bid records per product, daily income rows,
 * debts and repayments, rewards and red envelopes, followed products. Every list is a row store
 * filtered by custNo; the totals of queryMyAsset are sums over those rows.
 */
final class Assets {
	private final GatewayServer gw;
	private final List<JSONObject> holdings = new ArrayList<JSONObject>(), txns = new ArrayList<JSONObject>(),
			bids = new ArrayList<JSONObject>(), incomes = new ArrayList<JSONObject>(), debts = new ArrayList<JSONObject>(),
			repays = new ArrayList<JSONObject>(), awards = new ArrayList<JSONObject>(), reds = new ArrayList<JSONObject>(),
			follows = new ArrayList<JSONObject>();
	private final JSONObject rewards;

	Assets(GatewayServer gw) {
		this.gw = gw;
		try {
			rewards = GatewayServer.data("home.json").getJSONObject("rewards");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		gw.on("entrance/queryMyAsset", this::queryMyAsset);
		gw.on("entrance/queryCustAssetDetail", r -> GatewayServer.paged(ok(), rows(holdings, r.s("cust_no")), r));
		gw.on("entrance/queryTxnRecord", this::queryTxnRecord);
		gw.on("entrance/queryAcctDetail", this::queryAcctDetail);
		gw.on("entrance/queryDebtDetail", r -> GatewayServer.paged(ok(), rows(debts, r.s("cust_no")), r));
		gw.on("entrance/queryDebtInfo", r -> GatewayServer.paged(ok(), rows(debts, r.s("cust_no")), r));
		gw.on("entrance/queryRepayInfo", r -> GatewayServer.paged(ok(), newestFirst(rows(repays, r.s("cust_no"))), r));
		gw.on("entrance/queryAwardNew", r -> GatewayServer.paged(ok(), rows(awards, r.s("cust_no")), r));
		gw.on("entrance/queryRed", r -> GatewayServer.paged(ok(), rows(reds, r.s("cust_no")), r));
		gw.on("entrance/queryBidRecord", r -> GatewayServer.paged(ok(), bidRows(r.s("product_id")), r));
		gw.on("entrance/querySumBidRecord", this::querySumBidRecord);
		gw.on("person/saveProductAttention", this::saveProductAttention);
		gw.on("person/queryProductAttention", this::queryProductAttention);
	}

	private static List<JSONObject> rows(List<JSONObject> from, String custNo) {
		return rows(from, custNo, null, null);
	}

	/** The rows of a user (custNo null: of everyone) whose field equals a value (field null: all). */
	private static List<JSONObject> rows(List<JSONObject> from, String custNo, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : from)
			if ((custNo == null || custNo.equals(o.optString("custNo"))) && (field == null || value.equals(o.optString(field))))
				out.add(o);
		return out;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		java.util.Collections.reverse(out);
		return out;
	}

	private List<JSONObject> bidRows(String productid) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : newestFirst(rows(bids, null, "product_id", productid)))
			out.add(GatewayServer.pick(b, "cust_name,txn_date,txn_amt"));
		return out;
	}

	private static double sum(List<JSONObject> rows, String field) {
		double s = 0;
		for (JSONObject o : rows)
			s += num(o.optString(field, "0"));
		return s;
	}

	void snapshot(String custNo, JSONObject s) throws JSONException {
		s.put("holdings", new JSONArray(rows(holdings, custNo)));
		s.put("txns", new JSONArray(rows(txns, custNo)));
		s.put("incomes", new JSONArray(rows(incomes, custNo)));
		s.put("debts", new JSONArray(rows(debts, custNo)));
		s.put("repays", new JSONArray(rows(repays, custNo)));
		s.put("awards", new JSONArray(rows(awards, custNo)));
		s.put("reds", new JSONArray(rows(reds, custNo)));
		s.put("follows", new JSONArray(rows(follows, custNo)));
	}

	// ---- written by the other areas ----

	JSONObject holding(String custNo, String productid) {
		List<JSONObject> h = rows(holdings, custNo, "product_id_mybank", productid);
		return h.isEmpty() ? null : h.get(0);
	}

	double soldAmount(String productid) {
		return sum(rows(bids, null, "product_id", productid), "txn_amt");
	}

	int bidCount(String productid) {
		return rows(bids, null, "product_id", productid).size();
	}

	JSONObject txn(String custNo, JSONObject product, String type, String state, double amt, String orderId, String card) throws JSONException {
		JSONObject t = new JSONObject();
		t.put("custNo", custNo);
		t.put("product_name", product.optString("productname"));
		t.put("txn_amt", money(amt));
		t.put("txn_date", now("yyyy-MM-dd HH:mm:ss"));
		t.put("txn_state", state);
		t.put("order_id", orderId);
		t.put("bank_acct_no", card);
		t.put("product_id", product.optString("bz1"));
		t.put("txn_type", type);
		t.put("product_type", product.optString("type"));
		txns.add(t);
		return t;
	}

	/** A confirmed buy: the transaction, the holding and the product's bid record. */
	void recordBuy(String custNo, String custName, JSONObject p, double amt, String orderId, String card) throws JSONException {
		txn(custNo, p, "01", "01", amt, orderId, card);
		JSONObject h = holding(custNo, p.optString("productid"));
		if (h == null) {
			h = new JSONObject();
			h.put("custNo", custNo);
			h.put("product_id", p.optString("bz1"));
			h.put("product_id_mybank", p.optString("productid"));
			h.put("product_name", p.optString("productname"));
			h.put("product_type", p.optString("type"));
			h.put("product_subtype", p.optString("productkindtype"));
			h.put("affiliate_bank", p.optString("affiliate_bank"));
			h.put("affiliate_bank_id", p.optString("access_ent_id"));
			h.put("acct_bal", "0.00");
			h.put("un_confirm_amt", "0.00");
			h.put("unprofit", "0.00");
			holdings.add(h);
		}
		h.put("acct_bal", money(num(h.getString("acct_bal")) + amt));
		JSONObject bid = new JSONObject();
		bid.put("custNo", custNo);
		bid.put("product_id", p.optString("productid"));
		bid.put("cust_name", custName.isEmpty() ? "" : custName.charAt(0) + "**");
		bid.put("txn_amt", money(amt));
		bid.put("txn_date", now("yyyy-MM-dd HH:mm:ss"));
		bids.add(bid);
	}

	/** A confirmed redeem: pending banks raise un_confirm_amt, others lower the balance at once. */
	void recordRedeem(String custNo, JSONObject h, JSONObject p, double amt, boolean pending, String orderId, String card) throws JSONException {
		txn(custNo, p, "02", pending ? "00" : "01", amt, orderId, card);
		if (pending) {
			h.put("un_confirm_amt", money(num(h.getString("un_confirm_amt")) + amt));
		} else {
			h.put("acct_bal", money(num(h.getString("acct_bal")) - amt));
			if (num(h.getString("acct_bal")) <= 0 && num(h.getString("un_confirm_amt")) <= 0)
				holdings.remove(h);
		}
	}

	void addDebt(String custNo, String applyId, String productid, String name, double amt) throws JSONException {
		JSONObject d = new JSONObject();
		d.put("custNo", custNo);
		d.put("applyId", applyId);
		d.put("product_id", productid);
		d.put("product_name", name);
		d.put("total_amt", money(amt));
		debts.add(d);
	}

	/** The new user's red envelope (home.json rewards.register). */
	void welcome(String custNo) throws JSONException {
		JSONObject rule = rewards.getJSONObject("register"), red = new JSONObject();
		red.put("custNo", custNo);
		red.put("red_time", now("yyyy-MM-dd HH:mm:ss"));
		red.put("red_name", rule.getString("name"));
		red.put("status", "0");
		red.put("amt", rule.getString("amt"));
		reds.add(red);
	}

	/** The inviter's award when an invitee registers with the inviter's code (rewards.invite). */
	void inviteAward(String inviter, String inviteePhone) throws JSONException {
		JSONObject rule = rewards.getJSONObject("invite"), a = new JSONObject();
		a.put("custNo", inviter);
		a.put("award_time", now("yyyy-MM-dd HH:mm:ss"));
		a.put("name", rule.getString("name") + "（" + inviteePhone.substring(0, 3) + "****" + inviteePhone.substring(7) + "）");
		a.put("status", "0");
		a.put("amt", rule.getString("amt"));
		awards.add(a);
	}

	/**
	 * The daily batch for a user: pending redeems are confirmed (txn_state "01", the balance and
	 * un_confirm_amt lowered), then each holding earns one day's income (balance × rate / 365).
	 */
	void settle(String custNo) {
		try {
			for (JSONObject t : rows(txns, custNo, "txn_state", "00")) {
				JSONObject h = null;
				for (JSONObject o : rows(holdings, custNo, "product_id", t.getString("product_id")))
					h = o;
				t.put("txn_state", "01");
				if (h != null) {
					double amt = num(t.getString("txn_amt"));
					h.put("un_confirm_amt", money(Math.max(0, num(h.getString("un_confirm_amt")) - amt)));
					h.put("acct_bal", money(num(h.getString("acct_bal")) - amt));
					if (num(h.getString("acct_bal")) <= 0)
						holdings.remove(h);
				}
			}
			for (JSONObject h : rows(holdings, custNo)) {
				JSONObject p = gw.products.find(h.getString("product_id_mybank"));
				double rate = num(p.optString("annualized_yield_7"));
				if (Double.isNaN(rate) || rate <= 0)
					rate = num(p.optString("profitrate"));
				double day = num(h.getString("acct_bal")) * (Double.isNaN(rate) ? 0 : rate) / 100 / 365;
				h.put("unprofit", money(num(h.getString("unprofit")) + day));
				JSONObject row = new JSONObject();
				row.put("custNo", custNo);
				row.put("productName", h.getString("product_name"));
				row.put("lastDayAmt", money(day));
				row.put("settleDate", now("yyyy-MM-dd"));
				incomes.add(row);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The monthly debit for a user: each debt not yet paid off is repaid one installment from the
	 * card (its application's monthly amount bz3, else the loan over its term), at most what is left.
	 */
	void repay(String custNo) {
		try {
			for (JSONObject d : rows(debts, custNo)) {
				double total = num(d.getString("total_amt")), left = total - sum(rows(repays, custNo, "applyId", d.getString("applyId")), "repay_amt");
				if (left <= 0)
					continue;
				double month = total;
				for (JSONObject a : rows(gw.loans.of(custNo), custNo, "id", d.getString("applyId"))) {
					double bz3 = num(a.optString("bz3")), term = num(a.optString("loanTerm"));
					month = bz3 > 0 ? bz3 : term > 0 ? total / term : total;
				}
				JSONObject row = new JSONObject();
				row.put("custNo", custNo);
				row.put("applyId", d.getString("applyId"));
				row.put("product_id", d.getString("product_id"));
				row.put("product_name", d.getString("product_name"));
				row.put("repay_amt", money(Math.min(month, left)));
				row.put("repay_date", now("yyyy-MM-dd"));
				row.put("txn_state", "01");
				repays.add(row);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- endpoints ----

	private Object queryMyAsset(Req r) throws JSONException {
		String c = r.s("cust_no");
		if (gw.accounts.user(c) == null)
			return fail("0001", "用户不存在");
		List<JSONObject> h = rows(holdings, c), d = rows(debts, c), a = rows(awards, c), rd = rows(reds, c);
		double capital = sum(h, "acct_bal"), debt = sum(d, "total_amt"), repaid = sum(rows(repays, c), "repay_amt");
		JSONObject o = ok();
		o.put("total_amt", money(capital + sum(h, "unprofit")));
		o.put("total_incomes_amt", money(sum(rows(incomes, c), "lastDayAmt")));
		o.put("capital_amt", money(capital));
		o.put("asset_product_sum", String.valueOf(h.size()));
		o.put("sum_repay_total_amt", money(Math.max(0, debt - repaid)));
		o.put("sum_repayed_total_amt", money(repaid));
		o.put("sum_capital_amt", money(Math.max(0, debt - repaid)));
		o.put("loan_product_sum", String.valueOf(d.size()));
		o.put("award_sum", a.size());
		o.put("award_amt", (int) sum(a, "amt"));
		o.put("red_sum", rd.size());
		o.put("red_amt", (int) sum(rd, "amt"));
		return o;
	}

	private Object queryTxnRecord(Req r) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String from = r.s("kssj").replace("-", ""), to = r.s("zzsj").replace("-", "");
		for (JSONObject t : newestFirst(rows(txns, r.s("cust_no")))) {
			String day = t.getString("txn_date").substring(0, 10).replace("-", "");
			if ((!r.has("txn_type") || r.s("txn_type").equals(t.getString("txn_type")))
					&& (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0))
				out.add(t);
		}
		return GatewayServer.paged(ok(), out, r);
	}

	private Object queryAcctDetail(Req r) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String from = r.s("kssj").replace("-", ""), to = r.s("zzsj").replace("-", "");
		for (JSONObject row : newestFirst(rows(incomes, r.s("cust_no")))) {
			String day = row.getString("settleDate").replace("-", "");
			if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0))
				out.add(row);
		}
		return GatewayServer.paged(ok(), out, r);
	}

	private Object querySumBidRecord(Req r) throws JSONException {
		JSONObject o = ok();
		o.put("total_amt", money(soldAmount(r.s("product_id"))));
		o.put("total_count", String.valueOf(bidCount(r.s("product_id"))));
		return o;
	}

	/** Toggles the follow of (custNo, productId). */
	private Object saveProductAttention(Req r) throws JSONException {
		String c = r.s("custNo"), id = r.s("productId");
		if (gw.accounts.user(c) == null || id.isEmpty())
			return fail("0001", "用户或产品不存在");
		for (Iterator<JSONObject> it = follows.iterator(); it.hasNext();) {
			JSONObject f = it.next();
			if (c.equals(f.getString("custNo")) && id.equals(f.getString("productId"))) {
				it.remove();
				return ok().put("attention", "0");
			}
		}
		JSONObject p = gw.products.find(id);
		JSONObject f = new JSONObject();
		f.put("id", gw.id("F"));
		f.put("custNo", c);
		f.put("productId", id);
		f.put("productName", r.has("productName") ? r.s("productName") : p == null ? "" : p.optString("productname"));
		f.put("productType", r.has("productType") ? r.s("productType") : p == null ? "" : p.optString("type"));
		f.put("affiliateBank", r.has("affiliateBank") ? r.s("affiliateBank") : p == null ? "" : p.optString("affiliate_bank"));
		f.put("attentionDate", now("yyyy-MM-dd HH:mm:ss"));
		follows.add(f);
		return ok().put("attention", "1");
	}

	/** With productId: "0000" and the follow in returnList when followed, else "0001". With custNo only: the follows. */
	private Object queryProductAttention(Req r) throws JSONException {
		String c = r.s("custNo");
		if (r.has("productId")) {
			List<JSONObject> followed = rows(follows, c, "productId", r.s("productId"));
			return followed.isEmpty() ? fail("0001", "未关注") : ok().put("returnList", new JSONArray(followed));
		}
		return ok().put("returnList", new JSONArray(newestFirst(rows(follows, c))));
	}
}
