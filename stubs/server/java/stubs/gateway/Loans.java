package stubs.gateway;

import static stubs.gateway.GatewayServer.fail;
import static stubs.gateway.GatewayServer.money;
import static stubs.gateway.GatewayServer.now;
import static stubs.gateway.GatewayServer.num;
import static stubs.gateway.GatewayServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loan applications (material loans, POS loans with their sub-record, student installments), their
 * review states, and the loan and installment reference data of loans.json: materials, business
 * areas, final-review branches, phone numbers, packages, schools and the borrowing-limit factors.
 */
final class Loans {
	private static final String APPLY_KEYS = "id,productId,productName,affiliateBank,loanAmount,loanTerm,loanType,custNo,custName,idNo,idPosiPic,idBackPic,mobile,applyDataType,pretrailLoanAmount,finalReviewBranch,finalReviewTime,reviewType,reviewOpinion,createStaff,reviewStaff,validDeadline,createTime,reviewTime,emergencyContact,emergencyContactPhone,stuIdcardPhotoCover,stuIdcardPhotoInner,stuCardPhoto,stuAddress,packageId,signalCode,accessEntId,firstPayAmount,bz1,bz2,bz3,bz4,schoolName,entranceYear";

	private final GatewayServer gw;
	private final List<JSONObject> apps = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> possubs = new HashMap<String, JSONObject>();
	private final JSONObject ref;

	Loans(GatewayServer gw) {
		this.gw = gw;
		ref = GatewayServer.data("loans.json");
		gw.on("entrance/saveLoanApply", this::saveLoanApply);
		gw.on("entrance/queryLoanApply", this::queryLoanApply);
		gw.on("entrance/cancelLoanApply", this::cancelLoanApply);
		gw.on("entrance/queryLoanApplyBranch", this::queryLoanApplyBranch);
		gw.on("entrance/saveLoanPossub", this::saveLoanPossub);
		gw.on("entrance/queryLoanApplyData", r -> materials(r.s("productId"), "material_id"));
		gw.on("query/queryMaterialByProduct", r -> materials(r.s("product_id"), "data_id"));
		gw.on("query/queryLoanApplyMaterial", r -> materials(null, "material_id"));
		gw.on("query/queryBusinessArea", this::queryBusinessArea);
		gw.on("query/queryPhone", r -> ok().put("list", select("phones", "operator_id", r.s("operator_id"), "phone,status")));
		gw.on("query/queryPhonePackage", r -> ok().put("list", select("packages", "operator_id", r.s("operator_id"),
				"operator_id,package_id,package_name,lowest_consume,call_time,sms_num,flow_content,call_show,net_deposit")));
		gw.on("query/queryPhoneSaleArea", r -> ok().put("list", select("schools", "sale_id", r.s("sale_id"), "sale_id,sale_name,school_id,school_name,flag")));
		gw.on("query/queryLoanLimit", this::queryLoanLimit);
	}

	List<JSONObject> of(String custNo) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : apps)
			if (custNo.equals(a.optString("custNo"))) {
				JSONObject pos = possubs.get(a.optString("id"));
				out.add(pos == null ? a : copyWith(a, "possub", pos));
			}
		return out;
	}

	private static JSONObject copyWith(JSONObject a, String key, Object v) {
		try {
			return new JSONObject(a.toString()).put(key, v);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject app(String id) {
		for (JSONObject a : apps)
			if (a.optString("id").equals(id))
				return a;
		return null;
	}

	boolean setReviewType(String id, String type) {
		JSONObject a = app(id);
		if (a == null)
			return false;
		try {
			a.put("reviewType", type);
			a.put("reviewTime", now("yyyy-MM-dd HH:mm:ss.0"));
			if (a.getString("pretrailLoanAmount").isEmpty())
				a.put("pretrailLoanAmount", a.getString("loanAmount"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** The user's newest installment application of this product that waits for its down payment. */
	private JSONObject awaiting(String custNo, String productid) {
		for (int i = apps.size() - 1; i >= 0; i--) {
			JSONObject a = apps.get(i);
			if (custNo.equals(a.optString("custNo")) && productid.equals(a.optString("productId"))
					&& "2".equals(a.optString("loanType")) && "2".equals(a.optString("reviewType")))
				return a;
		}
		return null;
	}

	boolean awaitingDownPayment(String custNo, String productid) {
		return awaiting(custNo, productid) != null;
	}

	/** After the down payment the application goes to re-review ("3") and its loan becomes a debt. */
	void downPayment(String custNo, JSONObject product, double amt) throws JSONException {
		JSONObject a = awaiting(custNo, product.getString("productid"));
		if (a == null)
			return;
		a.put("reviewType", "3");
		a.put("reviewTime", now("yyyy-MM-dd HH:mm:ss.0"));
		a.put("firstPayAmount", money(amt));
		double loan = num(a.getString("loanAmount"));
		gw.assets.addDebt(custNo, a.getString("id"), product.getString("productid"), product.optString("productname"), Double.isNaN(loan) ? 0 : loan);
	}

	/** The names among these keys that name no uploaded file. */
	private String missingPhoto(JSONObject values, String... keys) {
		for (String k : keys) {
			String v = values.optString(k);
			if (!v.isEmpty() && !"null".equals(v) && !gw.uploaded(v))
				return v;
		}
		return null;
	}

	private Object saveLoanApply(Req r) throws JSONException {
		if (r.has("id")) {
			JSONObject a = app(r.s("id"));
			if (a == null)
				return fail("0060", "贷款申请不存在");
			if (!"2".equals(a.getString("reviewType")))
				return fail("0061", "当前状态不能预约终审");
			if (!r.has("finalReviewBranch") || !r.has("finalReviewTime"))
				return fail("0062", "请选择终审网点和时间");
			a.put("finalReviewBranch", r.s("finalReviewBranch"));
			a.put("finalReviewTime", r.s("finalReviewTime"));
			a.put("reviewType", "4");
			a.put("reviewTime", now("yyyy-MM-dd HH:mm:ss.0"));
			return ok().put("applyId", a.getString("id"));
		}
		JSONObject u = gw.accounts.user(r.s("custNo"));
		if (u == null)
			return fail("0001", "用户不存在");
		JSONObject p = gw.products.find(r.s("productId"));
		if (p == null)
			return fail("0020", "产品不存在");
		double amount = num(r.s("loanAmount")), term = num(r.s("loanTerm"));
		if (Double.isNaN(amount) || amount <= 0 || Double.isNaN(term) || term <= 0)
			return fail("0063", "贷款金额或期限不正确");
		if (!r.has("loanType"))
			return fail("0064", "贷款类型为空");
		String missing = missingPhoto(r.json, "stuIdcardPhotoCover", "stuIdcardPhotoInner", "stuCardPhoto");
		if (missing != null)
			return fail("0065", "照片未上传：" + missing);
		JSONObject a = GatewayServer.pick(r.json, APPLY_KEYS);
		String id = gw.id("LA");
		a.put("id", id);
		a.put("productName", r.has("productName") ? r.s("productName") : p.optString("productname"));
		a.put("custName", u.optString("custName"));
		a.put("idNo", u.optString("certNo"));
		String c = u.getString("custNo");
		a.put("idPosiPic", gw.uploaded(c + "_1") ? c + "_1.jpg" : "");
		a.put("idBackPic", gw.uploaded(c + "_2") ? c + "_2.jpg" : "");
		a.put("reviewType", "1");
		a.put("createTime", now("yyyy-MM-dd HH:mm:ss.0"));
		a.put("createStaff", "APP");
		apps.add(a);
		gw.accounts.message(c, "贷款申请已提交", "您的" + a.getString("productName") + "申请已提交，请等待初审。");
		return ok().put("applyId", id).put("id", id);
	}

	private Object queryLoanApply(Req r) throws JSONException {
		if (gw.accounts.user(r.s("custNo")) == null)
			return fail("0001", "用户不存在");
		JSONArray list = new JSONArray();
		List<JSONObject> mine = of(r.s("custNo"));
		for (int i = mine.size() - 1; i >= 0; i--)
			list.put(GatewayServer.pick(mine.get(i), APPLY_KEYS));
		return ok().put("returnList", list);
	}

	private Object cancelLoanApply(Req r) throws JSONException {
		JSONObject a = app(r.s("id"));
		if (a == null)
			return fail("0060", "贷款申请不存在");
		if (!"1".equals(a.getString("reviewType")))
			return fail("0066", "当前状态不能撤销");
		a.put("reviewType", "9");
		a.put("reviewTime", now("yyyy-MM-dd HH:mm:ss.0"));
		return ok();
	}

	private Object queryLoanApplyBranch(Req r) throws JSONException {
		if (gw.products.find(r.s("productId")) == null)
			return fail("0020", "产品不存在");
		JSONObject all = ref.getJSONObject("reviewBranches");
		JSONArray names = all.optJSONArray(r.s("productId"));
		if (names == null)
			names = all.getJSONArray("default");
		JSONArray list = new JSONArray();
		for (int i = 0; i < names.length(); i++)
			list.put(new JSONObject().put("branchName", names.getString(i)));
		return ok().put("returnList", list);
	}

	private Object saveLoanPossub(Req r) throws JSONException {
		JSONObject a = app(r.s("applyId"));
		if (a == null)
			return fail("0060", "贷款申请不存在");
		String missing = missingPhoto(r.json, "authorPhoto", "merchantLicensePhoto", "applyIdentityPhotoFront", "applyIdentityPhotoCon",
				"spouseMarryPaperPhone", "spouseIdentityPhotoFront", "spouseIdentityPhotoCon", "applyOriginalPhoto", "applyHouseCardPhoto");
		if (missing != null)
			return fail("0065", "照片未上传：" + missing);
		JSONObject pos = new JSONObject();
		for (Iterator<String> it = r.json.keys(); it.hasNext();) {
			String k = it.next();
			pos.put(k, r.s(k));
		}
		possubs.put(a.getString("id"), pos);
		return ok();
	}

	/** Bare array of materials: all of them (productId null) or those the product requires. */
	private Object materials(String productId, String idKey) throws JSONException {
		List<String> need = null;
		if (productId != null) {
			JSONObject p = gw.products.find(productId);
			if (p == null)
				return fail("0020", "产品不存在");
			need = Arrays.asList(p.optString("loanmaterials").split(","));
		}
		JSONArray all = ref.getJSONArray("materials"), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject m = all.getJSONObject(i);
			if (need == null || need.contains(m.getString("id")))
				out.put(new JSONObject().put(idKey, m.getString("id")).put("data_name", m.getString("name")).put("data_desc", m.getString("desc")));
		}
		return out;
	}

	private Object queryBusinessArea(Req r) throws JSONException {
		JSONArray all = ref.getJSONArray("businessAreas"), out = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("area_name").contains(r.s("area_name")))
				out.put(all.getJSONObject(i));
		return out;
	}

	/** The rows of a loans.json list whose field equals the value (all when the value is empty). */
	private JSONArray select(String list, String field, String value, String keys) throws JSONException {
		JSONArray all = ref.getJSONArray(list), out = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if (value.isEmpty() || value.equals(all.getJSONObject(i).optString(field)))
				out.put(GatewayServer.pick(all.getJSONObject(i), keys));
		return out;
	}

	/** Plain text: the borrowing limit in 万元, from the monthly amount and the loanLimit factors. */
	private Object queryLoanLimit(Req r) throws JSONException {
		JSONObject f = ref.getJSONObject("loanLimit");
		double amount = num(r.s("amount"));
		if (Double.isNaN(amount) || amount < 0)
			return "0";
		String type = r.s("type");
		double factor;
		if ("3".equals(type)) {
			factor = num(f.getJSONObject("3").optString(r.s("work"), "0"));
			if ("1".equals(r.s("local")))
				factor *= num(f.getString("local"));
		} else {
			factor = num(f.optString(type, "0"));
		}
		return money(amount * factor / 10000);
	}
}
