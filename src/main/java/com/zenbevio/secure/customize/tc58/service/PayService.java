/*
 * Bound service that hands out a PayBinder and holds the static state all pay calls share. A
 * Handler's messages fill the results map, and a single remote callback is kept. Per-pid entries
 * live in MapStorage under the pid and the pid_PayRequest, pid_Handler and pid_isloading keys.
 * Helpers validate and parse the request JSON and write and read those entries; clearEntries
 * removes all four when a call ends.
 */
package com.zenbevio.secure.customize.tc58.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.zenbevio.secure.customize.qihoo.IPayService;
import com.zenbevio.secure.customize.qihoo.IRemoteServiceCallback;
import com.zenbevio.secure.customize.tc58.common.MapStorage;
import com.zenbevio.secure.customize.tc58.domain.ErrorCode;
import com.zenbevio.secure.customize.tc58.domain.PayRequest;
import com.zenbevio.secure.customize.tc58.domain.PayResult;
import com.zenbevio.secure.customize.tc58.util.DateNameChecker;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;
import com.zenbevio.secure.customize.tc58.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayService extends Service {
	// 定义Binder实例和接口回调
	private final IPayService.Stub binder = createBinder();
	/**
	 * One MessageHandler made at class load, so every pay call stores this same instance, and its
	 * messages land in results.
	 */
	static final Handler handler = createHandler();
	/**
	 * Set and cleared by PayBinder's register and unregister calls; only the latest registration
	 * is kept, shared by every caller.
	 */
	static IRemoteServiceCallback remoteCallback;
	/**
	 * Maps a calling pid, as a string, to its result JSON; MessageHandler fills it and
	 * PayBinder.pay removes the entry after reading it.
	 */
	static Map<String, Object> results = new HashMap<String, Object>();

	public static final Handler createHandler() {
		return new MessageHandler();
	}

	private final IPayService.Stub createBinder() {
		return new PayBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 设置数据
	 */
	static PayRequest parseRequest(String json) {
		// Copies eleven JSON fields into a new PayRequest without checking them, so pay runs
		// validateParams first; the elapsedRealtime stamp set here is what the one-hour timeout
		// counts from.
		PayRequest req = new PayRequest();

		JSONObject jsonObj = JsonUtil.parse(json);
		String partner_sign_type = JsonUtil.getString(jsonObj, "sign_type");
		String partner_sign = JsonUtil.getString(jsonObj, "sign");
		String oid_partner = JsonUtil.getString(jsonObj, "oid_partner");
		String busi_partner = JsonUtil.getString(jsonObj, "busi_partner");
		String no_order = JsonUtil.getString(jsonObj, "no_order");
		String dt_order = JsonUtil.getString(jsonObj, "dt_order");
		String money_order = JsonUtil.getString(jsonObj, "money_order");
		String notify_url = JsonUtil.getString(jsonObj, "notify_url");
		String info_order = JsonUtil.getString(jsonObj, "info_order");
		String name_goods = JsonUtil.getString(jsonObj, "name_goods");
		String oid_userno = JsonUtil.getString(jsonObj, "oid_userno");

		req.setPartner_sign_type(partner_sign_type);
		req.setPartner_sign(partner_sign);
		req.setOid_partner(oid_partner);
		req.setBusi_partner(busi_partner);
		req.setNo_order(no_order);
		req.setDt_order(dt_order);
		req.setName_goods(name_goods);
		req.setMoney_order(money_order);
		req.setInfo_order(info_order);
		req.setNotify_url(notify_url);
		req.setOid_userno(oid_userno);
		req.setPay_timestamp(SystemClock.elapsedRealtime());

		return req;
	}

	/**
	 * 校验参数，返回第一个不合法字段的错误结果，全部合法时返回null
	 */
	static PayResult validateParams(String srcJson) {
		// Checks run in a fixed order and stop at the first failure; oid_userno is not checked.
		// Lengths are taken after trim, so an 18-character oid_partner with spaces around it
		// passes and 17 characters fail. Empty name_goods and info_order skip their checks.
		JSONObject jsonObj = JsonUtil.parse(srcJson);
		String sign_method = JsonUtil.getString(jsonObj, "sign_type");
		String sign = JsonUtil.getString(jsonObj, "sign");
		String oid_partner = JsonUtil.getString(jsonObj, "oid_partner");
		String busi_partner = JsonUtil.getString(jsonObj, "busi_partner");
		String no_order = JsonUtil.getString(jsonObj, "no_order");
		String dt_order = JsonUtil.getString(jsonObj, "dt_order");
		String money_order = JsonUtil.getString(jsonObj, "money_order");
		String notify_url = JsonUtil.getString(jsonObj, "notify_url");
		String name_goods = JsonUtil.getString(jsonObj, "name_goods");
		String info_order = JsonUtil.getString(jsonObj, "info_order");
		if (StringUtils2.isEmpty(sign_method)) {
			return paramError("签名方式sign_type格式不正确");
		}
		if (StringUtils2.isEmpty(sign)) {
			return paramError("商户签名sign格式不正确");
		}
		if (StringUtils2.isEmpty(oid_partner)
				|| oid_partner.trim().length() != 18) {
			return paramError("商户编号oid_partner格式不正确");
		}
		if (StringUtils2.isEmpty(busi_partner)
				|| busi_partner.trim().length() != 6) {
			return paramError("商户业务类型busi_partner格式不正确");
		}
		if (StringUtils2.isEmpty(no_order) || no_order.trim().length() > 32) {
			return paramError("商户唯一订单号no_order格式不正确");
		}
		if (!DateNameChecker.isValidDate(dt_order)) {
			return paramError("商户订单时间dt_order格式不正确");
		}
		// The amount is only length-checked as text, so a 17-character value fails whatever number
		// it holds.
		if (StringUtils2.isEmpty(money_order)
				|| money_order.trim().length() > 16) {
			return paramError("交易金额money_order格式不正确");
		}
		if (StringUtils2.isEmpty(notify_url)
				|| notify_url.trim().length() > 64) {
			return paramError("服务器异步通知地址notify_url格式不正确");
		}
		if (!StringUtils2.isEmpty(name_goods)
				&& !DateNameChecker.isValidName(name_goods)) {
			return paramError("商品名称(充值号码)name_goods格式不正确");
		}
		if (!StringUtils2.isEmpty(info_order)
				&& info_order.trim().length() > 255) {
			return paramError("订单信息(充值面额)info_order格式不正确");
		}
		return null;
	}

	/**
	 * Returns the request stored by storeRequest for this pid, or null when none is stored or
	 * clearEntries has run.
	 */
	static PayRequest loadRequest(Context context, int pid) {
		Object obj = getEntry(context, pid + "_PayRequest");
		if (obj != null) {
			PayRequest payRequest = (PayRequest) obj;
			return payRequest;
		}
		return null;

	}

	@Override
	public boolean onUnbind(Intent intent) {
		// 定义Service与当前的Activity解除绑定，可以省略
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		// 定义Service重新与当前的Activity绑定，可以省略
		super.onRebind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Keys the pid by its own decimal string, which cannot collide with the other per-pid keys
	 * because those carry an underscore suffix.
	 */
	static void markPending(Context context, int pid) {
		putEntry(context, String.valueOf(pid), Integer.valueOf(pid));
	}

	static void storeRequest(Context context, int pid, PayRequest request) {
		putEntry(context, pid + "_PayRequest", request);
	}

	static void storeCallback(Context context, int pid,
			IRemoteServiceCallback callback) {
		putEntry(context, pid + "_isloading", callback);
	}

	static void storeHandler(Context context, int pid, Handler handler) {
		putEntry(context, pid + "_Handler", handler);
	}

	/**
	 * Reads the map from MapStorage, adds the value and writes the map back; the context argument
	 * is not used.
	 */
	private static void putEntry(Context context, String key, Object value) {
		Map<String, Object> storage = MapStorage.getMap();
		storage.put(key, value);
		MapStorage.setMap(storage);
	}

	/**
	 * Returns null when MapStorage gives no map or the key is absent.
	 */
	private static Object getEntry(Context context, String key) {
		Map<String, Object> storage = MapStorage.getMap();
		if (null != storage) {
			return storage.get(key);
		}
		return null;
	}

	/**
	 * Returns the pid stored by markPending, or 0 when none is stored; e.g. with pid 1234 pending
	 * it returns 1234, which pay treats as a duplicate.
	 */
	static int getPending(Context context, int pid) {

		Object obj = getEntry(context, String.valueOf(pid));
		if (obj != null) {
			int pidin = ((Integer) obj).intValue();
			return pidin;
		}
		return 0;

	}

	/**
	 * Removes all four per-pid keys; absent keys are simply skipped, so this serves after a
	 * finished call and after a failed start.
	 */
	static void clearEntries(Context context, int pid) {
		Map<String, Object> storage = MapStorage.getMap();

		storage.remove(String.valueOf(pid));
		storage.remove(pid + "_PayRequest");
		storage.remove(pid + "_Handler");
		storage.remove(pid + "_isloading");

		MapStorage.setMap(storage);
	}

	/**
	 * Builds a PARAM_INVALID result whose message is that code's format text with the field
	 * description filled in by String.format.
	 */
	private static PayResult paramError(String message) {
		return new PayResult(ErrorCode.PARAM_INVALID.getRetCode(),
				String.format(ErrorCode.PARAM_INVALID.getRetMsg(), message));
	}

}
