package stubs.gateway;

import static stubs.gateway.GatewayServer.fail;
import static stubs.gateway.GatewayServer.num;
import static stubs.gateway.GatewayServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product catalogue (products.json), its list queries with param filters, start/row paging
 * and sort, details, yield curves, the home page (ads, rate modules, activity), the bank registry
 * and the product, promotion (ShareWebView's aaaa.html) and agreement web pages. Remaining amounts
 * come from the real bid records.
 */
final class Products {
	private static final String STUDENT_KEYS = "productid,productname,productdesc,productkindtype,term,affiliate_bank,bz1,bz2,bz3,img,eb_price,price,first_amount,monthly_amount,detail_img,colour_code,colour_name,version_code,version_name,package_name,content_url,detail_url,saleareas,access_ent_id";
	private static final String ENTERPRISE_KEYS = "hyId,conInstCode,cupsType,enterpriseType,engdesc,engshort,chndes,chnshort,engWebsite,cooperModel,man,tel,fax,addr,post,outMchntId,lastupdatetime,editChannel,editUserId,editUserName,logoUrl,interfaceStype,reserve1,goodReputation,headquartersId,ranking,bankLevel,superiorAffiliateBank,checkstatus";

	private final GatewayServer gw;
	private final List<JSONObject> catalogue = new ArrayList<JSONObject>();
	private final String[] keys;
	private final JSONObject defaults, home;
	private final JSONArray enterprises;

	Products(GatewayServer gw) {
		this.gw = gw;
		try {
			JSONObject data = GatewayServer.data("products.json");
			JSONArray list = data.getJSONArray("list"), k = data.getJSONArray("keys");
			for (int i = 0; i < list.length(); i++)
				catalogue.add(list.getJSONObject(i));
			keys = new String[k.length()];
			for (int i = 0; i < keys.length; i++)
				keys[i] = k.getString(i);
			defaults = data.getJSONObject("defaults");
			home = GatewayServer.data("home.json");
			enterprises = GatewayServer.data("ref.json").getJSONArray("enterprises");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		gw.on("query/queryCurrentFinance", r -> search(r, types("203")));
		gw.on("query/queryRegularFinance", r -> search(r, types("101")));
		gw.on("query/queryBoutiqueProduct", r -> search(r, types("201,202,203").and(p -> "1".equals(p.optString("commendtype")))));
		gw.on("query/queryInvestmentFinance", r -> search(r, types("201,202")));
		gw.on("query/queryLoanProductMaterial", r -> search(r, types("102")));
		gw.on("query/queryLoanTermProduct", r -> search(r, types("103")));
		gw.on("search/queryProduct", r -> search(r, p -> true));
		gw.on("search/queryMainRecommend", r -> search(r, p -> "1".equals(p.optString("commendtype"))));
		gw.on("search/queryProductProfit", this::queryProductProfit);
		gw.on("query/queryProductDetail", this::queryProductDetail);
		gw.on("query/queryLoanTermProductDetail", this::queryLoanTermProductDetail);
		gw.on("query/queryStudentLoan", this::queryStudentLoan);
		gw.on("query/queryStudentLoanColour", r -> options(r, "colour_code", "colour_name"));
		gw.on("query/queryStudentLoanVersion", r -> options(r, "version_code", "version_name"));
		gw.on("query/queryHomePage", this::queryHomePage);
		gw.on("query/queryAdvertisement", this::queryAdvertisement);
		gw.on("link/queryAdvertisementStatistics", this::adClick);
		gw.on("query/queryActivityInfo", this::queryActivityInfo);
		gw.on("gateway/queryEnterprise", this::queryEnterprise);
		gw.on("aaaa.html", r -> fill(GatewayServer.text("share.html"), (JSONObject) queryActivityInfo(r)));
	}

	// ---- catalogue ----

	/** A product by productid, or else by its bank-side code bz1. */
	JSONObject find(String id) {
		for (JSONObject p : catalogue)
			if (p.optString("productid").equals(id))
				return p;
		for (JSONObject p : catalogue)
			if (!id.isEmpty() && p.optString("bz1").equals(id))
				return p;
		return null;
	}

	String bankName(String bank) {
		for (int i = 0; i < enterprises.length(); i++)
			if (enterprises.optJSONObject(i).optString("affiliateBank").equals(bank))
				return enterprises.optJSONObject(i).optString("chndes");
		return "";
	}

	/** The product with every catalogue key, and its sold amount, count and remainder from the bids. */
	JSONObject full(JSONObject p) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys)
			o.put(k, p.has(k) ? p.getString(k) : defaults.optString(k, ""));
		String bank = p.optString("affiliate_bank");
		o.put("affiliateBank", bank);
		o.put("productType", p.optString("type"));
		if (o.getString("chndes").isEmpty())
			o.put("chndes", bankName(bank));
		o.put("affiliateBankDesc", o.getString("chndes"));
		double sold = gw.assets.soldAmount(p.optString("productid")), scale = num(o.getString("scale_amt"));
		int buyers = gw.assets.bidCount(p.optString("productid"));
		o.put("has_amt", GatewayServer.money(sold));
		o.put("sum_amt", GatewayServer.money(sold));
		o.put("has_count", String.valueOf(buyers));
		o.put("sum_people", String.valueOf(buyers));
		o.put("residual_amt", GatewayServer.money(scale > 0 ? Math.max(0, scale - sold) : 0));
		o.put("progress", scale > 0 ? GatewayServer.money(Math.min(100, sold * 100 / scale)) : "0");
		return o;
	}

	private static Predicate<JSONObject> types(String types) {
		List<String> t = Arrays.asList(types.split(","));
		return p -> t.contains(p.optString("type"));
	}

	// ---- list queries ----

	/** {total, list}: the products that pass the base filter and every param entry, sorted, start/row paged. */
	private Object search(Req r, Predicate<JSONObject> base) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray params = r.json.optJSONArray("param");
		for (JSONObject p : catalogue) {
			boolean pass = base.test(p);
			for (int i = 0; pass && params != null && i < params.length(); i++) {
				JSONObject kv = params.optJSONObject(i);
				pass = kv != null && matches(p, kv.optString("key"), kv.optString("val"));
			}
			if (pass)
				rows.add(full(p));
		}
		final String sort = r.s("sort");
		if (!sort.isEmpty()) {
			Comparator<JSONObject> c = (a, b) -> {
				double x = num(a.optString(sort)), y = num(b.optString(sort));
				return Double.isNaN(x) || Double.isNaN(y) ? a.optString(sort).compareTo(b.optString(sort)) : Double.compare(x, y);
			};
			Collections.sort(rows, "desc".equalsIgnoreCase(r.s("sc")) ? c.reversed() : c);
		}
		int start = Math.max(0, r.i("start", 0)), row = Math.max(1, r.i("row", 10));
		JSONObject o = new JSONObject();
		o.put("total", rows.size());
		o.put("list", new JSONArray(rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + row))));
		return o;
	}

	/**
	 * One filter entry. "*" or "" matches all; "a|b" is a range (either end may be open) on the
	 * field, or for loans on the product's amount or term span; material_id matches a loan whose
	 * required materials are all among the given ids; any other value must equal the field.
	 */
	private static boolean matches(JSONObject p, String key, String val) {
		if (key.isEmpty() || "*".equals(key) || val.isEmpty() || "*".equals(val))
			return true;
		if ("material_id".equals(key)) {
			Set<String> have = new HashSet<String>(Arrays.asList(val.split(",")));
			for (String need : p.optString("loanmaterials").split(","))
				if (!need.isEmpty() && !have.contains(need))
					return false;
			return true;
		}
		boolean loan = "102".equals(p.optString("type"));
		if (val.contains("|")) {
			String[] ab = val.split("\\|", -1);
			double lo = ab[0].isEmpty() ? Double.NEGATIVE_INFINITY : num(ab[0]);
			double hi = ab.length < 2 || ab[1].isEmpty() ? Double.POSITIVE_INFINITY : num(ab[1]);
			if (Double.isNaN(lo) || Double.isNaN(hi))
				return false;
			double min, max;
			if (loan && "amount".equals(key)) {
				min = num(p.optString("loanminimumamount"));
				max = num(p.optString("loanmaxamount"));
			} else if (loan && "term".equals(key)) {
				min = num(p.optString("loantermmin"));
				max = num(p.optString("loantermmax"));
			} else {
				min = max = num(p.optString(key));
			}
			return !Double.isNaN(min) && min <= hi && max >= lo;
		}
		return val.equalsIgnoreCase(p.optString(key));
	}

	/** The product, or an empty reply (the screens show 没有相关产品) for an unknown id. */
	private Object queryProductDetail(Req r) throws JSONException {
		JSONObject p = find(r.s("productid"));
		return p == null ? "" : full(p);
	}

	/** Bare array, newest first: one point a week, 13 for "season", 26 for "halfyear". */
	private Object queryProductProfit(Req r) throws JSONException {
		JSONObject p = find(r.s("productid"));
		JSONArray out = new JSONArray();
		String[] yields = p == null ? new String[0] : p.optString("yields").split(",");
		int n = Math.min(yields.length, "halfyear".equals(r.s("date")) ? 26 : 13);
		Calendar day = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < n && !yields[i].isEmpty(); i++) {
			JSONObject pt = new JSONObject();
			pt.put("date", f.format(day.getTime()));
			pt.put("yield", yields[i].trim());
			out.put(pt);
			day.add(Calendar.DAY_OF_MONTH, -7);
		}
		return out;
	}

	/** The eight instalment plans of a type 103 product, from its price, first payment, terms and monthly rate. */
	private Object queryLoanTermProductDetail(Req r) throws JSONException {
		JSONObject p = find(r.s("productid"));
		if (p == null || !"103".equals(p.optString("type")))
			return fail("0020", "产品不存在");
		JSONObject o = ok();
		o.put("affiliate_bank", p.optString("affiliate_bank"));
		o.put("access_ent_id", p.optString("access_ent_id"));
		JSONArray list = new JSONArray();
		double first = num(p.optString("first_amount")), loan = num(p.optString("price")) - first, rate = num(full(p).getString("loanmonthrate"));
		for (String t : p.optString("terms").split(",")) {
			int term = Integer.parseInt(t.trim());
			String monthly = GatewayServer.money(loan / term + loan * rate / 100);
			JSONObject plan = new JSONObject();
			plan.put("bz1", p.optString("bz1"));
			plan.put("bz4", term + "期 月供" + monthly + "元");
			plan.put("bz5", GatewayServer.money(first));
			plan.put("bz6", GatewayServer.money(loan));
			plan.put("bz7", String.valueOf(term));
			plan.put("bz8", monthly);
			list.put(plan);
		}
		o.put("list", list);
		return o;
	}

	private List<JSONObject> students(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : catalogue) {
			if (!"103".equals(p.optString("type")))
				continue;
			if (r.has("productid") && !r.s("productid").equals(p.optString("productid")))
				continue;
			if (r.has("productkindtype") && !r.s("productkindtype").equals(p.optString("productkindtype")))
				continue;
			if (r.has("colour_code") && !Arrays.asList(p.optString("colour_code").split(",")).contains(r.s("colour_code")))
				continue;
			if (r.has("version_code") && !Arrays.asList(p.optString("version_code").split(",")).contains(r.s("version_code")))
				continue;
			out.add(p);
		}
		return out;
	}

	/** Bare array of the student installment products. */
	private Object queryStudentLoan(Req r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject p : students(r))
			out.put(GatewayServer.pick(full(p), STUDENT_KEYS));
		return out;
	}

	/** The distinct colours or versions of the student products. */
	private Object options(Req r, String code, String name) throws JSONException {
		JSONArray list = new JSONArray();
		Set<String> seen = new HashSet<String>();
		for (JSONObject p : students(r)) {
			String[] c = p.optString(code).split(","), n = p.optString(name).split(",");
			for (int i = 0; i < c.length && i < n.length; i++) {
				if (seen.add(c[i]))
					list.put(new JSONObject().put(code, c[i]).put(name, n[i]));
			}
		}
		return ok().put("list", list);
	}

	// ---- home page ----

	/** Bare array [{no, cumvalue}]: each module's best rate over the catalogue. */
	private Object queryHomePage(Req r) throws JSONException {
		JSONArray modules = home.getJSONArray("modules"), out = new JSONArray();
		for (int i = 0; i < modules.length(); i++) {
			JSONObject m = modules.getJSONObject(i);
			String field = m.getString("field"), best = "";
			Predicate<JSONObject> t = types(m.getString("types"));
			for (JSONObject p : catalogue)
				if (t.test(p) && (best.isEmpty() || num(p.optString(field)) > num(best)))
					best = p.optString(field);
			out.put(new JSONObject().put("no", m.getString("no")).put("cumvalue", best));
		}
		return out;
	}

	/** Bare array of the ads for the platform ("00" phones, "02" wide screens). */
	private Object queryAdvertisement(Req r) throws JSONException {
		JSONArray ads = home.getJSONArray("ads"), out = new JSONArray();
		String platform = r.has("ad_platform") ? r.s("ad_platform") : "00";
		for (int i = 0; i < ads.length(); i++) {
			JSONObject ad = ads.getJSONObject(i);
			if (Arrays.asList(ad.optString("platforms").split(",")).contains(platform)
					&& (!r.has("ad_no") || r.s("ad_no").equals(ad.optString("ad_no"))))
				out.put(GatewayServer.pick(ad, "id,ad_no,ad_img,ad_href,ad_type,ad_product,ad_producttype"));
		}
		return out;
	}

	private Object adClick(Req r) throws JSONException {
		JSONArray ads = home.getJSONArray("ads");
		for (int i = 0; i < ads.length(); i++) {
			if (ads.getJSONObject(i).optString("id").equals(r.s("id"))) {
				gw.click("ad " + r.s("id") + " " + r.s("ad_no") + " " + r.s("ad_platform"));
				return ok();
			}
		}
		return fail("0021", "广告不存在");
	}

	/** Bare object {img, product_url, content, rule}: the activity by id, else the platform's current one. */
	private Object queryActivityInfo(Req r) throws JSONException {
		JSONArray acts = home.getJSONArray("activities");
		for (int i = 0; i < acts.length(); i++) {
			JSONObject a = acts.getJSONObject(i);
			if (!r.has("id") || r.s("id").equals(a.optString("id")))
				return GatewayServer.pick(a, "img,product_url,content,rule");
		}
		return new JSONObject();
	}

	void endActivities() throws JSONException {
		home.put("activities", new JSONArray());
	}

	private Object queryEnterprise(Req r) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < enterprises.length(); i++) {
			JSONObject e = enterprises.getJSONObject(i);
			if (r.has("checkstatus") && !r.s("checkstatus").equals(e.optString("checkstatus")))
				continue;
			JSONObject o = GatewayServer.pick(e, ENTERPRISE_KEYS);
			o.put("affiliateBank", e.getInt("affiliateBank"));
			o.put("mchntState", e.optInt("mchntState", 1));
			list.put(o);
		}
		return new JSONObject().put("total", list.length()).put("list", list);
	}

	// ---- pages ----

	private static final Pattern VAR = Pattern.compile("\\$\\{(\\w+)\\}");

	private static String fill(String template, JSONObject values) {
		Matcher m = VAR.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String v = values.optString(m.group(1)).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			m.appendReplacement(sb, Matcher.quoteReplacement(v));
		}
		return m.appendTail(sb).toString();
	}

	Object productPage(String id, boolean wine) throws JSONException {
		JSONObject p = find(id);
		if (p == null)
			return null;
		JSONObject v = full(p);
		v.put("page", wine ? "项目详情" : "产品详情");
		return fill(GatewayServer.text("product.html"), v);
	}

	/** An agreement page; the query parameters (borrower, lend_amt, ...) fill its blanks. */
	Object agreementPage(String name, Req r) throws JSONException {
		JSONObject all = GatewayServer.data("agreements.json");
		JSONObject a = all.optJSONObject("product".equals(name) ? r.f("agreement_id") : name);
		if (a == null && "product".equals(name))
			a = all.optJSONObject("default");
		if (a == null)
			return null;
		JSONObject v = new JSONObject();
		for (String k : r.form.keySet())
			v.put(k, r.f(k));
		StringBuilder body = new StringBuilder();
		for (String line : fill(a.getString("body"), v).split("\n"))
			body.append("<p>").append(line).append("</p>");
		v.put("title", a.getString("title"));
		return fill(GatewayServer.text("agreement.html").replace("${body}", "@BODY@"), v).replace("@BODY@", body);
	}
}
