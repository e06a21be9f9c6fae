/*
 * Base for every plugin screen. Static fields hold the current payment (calling pid, order, user,
 * dataCache); startPayment sets them and later screens read them, so it must run before the first
 * screen's onCreate. Each instance registers with ActivityCollector for finishAll and resolves
 * layouts, views and strings by name. sendRequest runs a NetworkTask whose HttpCallback methods
 * funnel into onTransResult or onTransFailed, which subclasses override. returnPayResult delivers
 * the final PayResult to the Handler stored in MapStorage.
 */
package com.zenbevio.secure.customize.tc58.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.customize.qihoo.IRemoteServiceCallback;
import com.zenbevio.secure.customize.tc58.domain.BankCard;
import com.zenbevio.secure.customize.tc58.domain.ErrorCode;
import com.zenbevio.secure.customize.tc58.domain.PayResult;
import com.zenbevio.secure.customize.tc58.net.HttpCallback;
import com.zenbevio.secure.customize.tc58.net.NetworkTask;
import com.zenbevio.secure.customize.tc58.util.ActivityCollector;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;
import com.zenbevio.secure.customize.tc58.util.StringUtils2;
import com.zenbevio.secure.customize.tc58.widget.LLToast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付插件各界面的基类：当前这笔支付的订单、用户和银行卡，按名称查找资源，向支付服务器发请求，把结果交回支付服务。
 */
public class BaseActivity extends Activity implements HttpCallback {
	/**
	 * 支付结果消息，由service.MessageHandler接收
	 */
	public static final int MSG_PAY_RESULT = 0x01020510;

	/**
	 * 本次支付中各界面共用的数据，"bindcard_info"是已绑定的银行卡列表
	 */
	protected static final Map<String, Object> dataCache = new HashMap<String, Object>();
	/**
	 * Static and shared by all screens; only startPayment replaces it.
	 */
	private static int callingPid;
	/**
	 * Starts empty so getOrderInfo and putOrderInfo have an object to work on before any payment
	 * starts.
	 */
	private static JSONObject orderInfo = new JSONObject();
	private static JSONObject userInfo = new JSONObject();

	/**
	 * MapStorage中调用方回调的键
	 */
	protected String callbackKey;

	/**
	 * 开始一笔支付：记下发起支付的进程、订单和用户
	 */
	protected static void startPayment(int pid, JSONObject order, JSONObject user) {
		callingPid = pid;
		orderInfo = order;
		userInfo = user;
		// Clearing drops the bound-card list and anything else cached by a previous payment.
		dataCache.clear();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; subclasses call setContentView
		// after super.onCreate, which keeps that order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Built from the static pid at creation time, so each screen keeps the key of the payment
		// that was active when it was created.
		callbackKey = callingPid + "_isloading";
		// Registration lets ActivityCollector.finishAll close this screen; onDestroy removes it
		// again.
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	public static JSONObject getOrderInfo() {
		return orderInfo;
	}

	public static JSONObject getUserInfo() {
		return userInfo;
	}

	@SuppressWarnings("unchecked")
	public static List<BankCard> getBindCards() {
		// Null until Plugin stores the list; the unchecked cast relies on only List<BankCard>
		// being stored under this key.
		return (List<BankCard>) dataCache.get("bindcard_info");
	}

	/**
	 * 把订单的各字段（oid_partner、no_order、money_order、partner_sign等）加进请求
	 */
	protected static void putOrderInfo(JSONObject json) {
		Iterator<String> keys = orderInfo.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Keys already present in json win, so a caller can override an order field by setting
			// it first.
			if (!json.has(key)) {
				JsonUtil.put(json, key, orderInfo.opt(key));
			}
		}
	}

	public SharedPreferences getPrefs() {
		return getSharedPreferences("ll_pay_config", Context.MODE_PRIVATE);
	}

	public IRemoteServiceCallback getRemoteCallback(String key) {
		return (IRemoteServiceCallback) MapStorage.getMap().get(key);
	}

	private int getResId(String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists in the package,
		// and 0 is not a valid resource id.
		return getResources().getIdentifier(name, type, getPackageName());
	}

	public int getLayoutId(String name) {
		return getResId(name, "layout");
	}

	public int getViewId(String name) {
		return getResId(name, "id");
	}

	public int getStringId(String name) {
		return getResId(name, "string");
	}

	public int getColorId(String name) {
		return getResId(name, "color");
	}

	public int getDrawableId(String name) {
		return getResId(name, "drawable");
	}

	public int getStyleId(String name) {
		return getResId(name, "style");
	}

	public int getDensityDpi() {
		return getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * 向支付服务器发送请求，message为空或"hide"时不显示加载框
	 */
	public void sendRequest(JSONObject json, String message) {
		// NetworkTask receives this activity both as its Context and as its HttpCallback.
		new NetworkTask(this, this, message).execute(json);
	}

	@Override
	public final void onSuccess(JSONObject result) {
		onTransResult(result);
	}

	@Override
	public final void onFailure(JSONObject result) {
		onTransFailed(result);
	}

	@Override
	public final void onSessionExpired(JSONObject result) {
		// An expired session is handled the same way as any other failure.
		onTransFailed(result);
	}

	@Override
	public JSONObject parseResponse(String jsonString) {
		// An empty body yields null instead of a parse attempt.
		return StringUtils2.isEmpty(jsonString) ? null : JsonUtil
				.parse(jsonString);
	}

	/**
	 * 请求成功（ret_code为0000、000000或000100）
	 */
	public void onTransResult(JSONObject result) {
	}

	/**
	 * 请求失败：提示服务器的ret_msg，没有应答时提示网络错误
	 */
	public void onTransFailed(JSONObject result) {
		String msg = JsonUtil.getString(result, "ret_msg");
		if (StringUtils2.isEmpty(msg)) {
			msg = getResources().getString(getStringId("ll_net_error_msg"));
		}
		LLToast.makeText(this, msg, Toast.LENGTH_LONG, Gravity.CENTER).show();
	}

	/**
	 * 把支付结果交回支付服务（一笔支付只交一次）
	 */
	public void returnPayResult(PayResult result) {
		// remove rather than get: a second call finds no handler and returns early, which is what
		// limits a payment to one result.
		Handler handler = (Handler) MapStorage.getMap().remove(
				callingPid + "_Handler");
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(MSG_PAY_RESULT, result);
		Bundle data = new Bundle();
		// The pid travels in the message data so the receiver can tell which caller's payment
		// ended.
		data.putInt("CallingPid", callingPid);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void hideSoftInput() {
		View focus = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// When no view has focus there is no window token, so nothing is hidden.
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 退出支付的确认框：确定后以“用户取消”结束这笔支付
	 */
	public Dialog buildExitDialog(Context context, LayoutInflater inflater) {
		View view = inflater.inflate(getLayoutId("ll_exit_dialog"), null);
		final Dialog dialog = new Dialog(context,
				getStyleId("ll_accredit_popupwindow_Dialog"));
		dialog.setContentView(view);
		((TextView) view.findViewById(getViewId("ll_exit_dialog_title")))
				.setText(getStringId("ll_exit_title"));
		Button okButton = (Button) view.findViewById(getViewId("ll_button1"));
		Button cancelButton = (Button) view.findViewById(getViewId("ll_button2"));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The cancel result is sent before finishAll tears down the screens.
				returnPayResult(new PayResult(ErrorCode.PAY_CANCEL));
				ActivityCollector.finishAll();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * 只有一个确定按钮的提示框
	 */
	public Dialog buildMessageDialog(LayoutInflater inflater, Context context,
			String message) {
		return buildAlertDialog(inflater, context,
				getResources().getString(getStringId("ll_alert_title")),
				message, getResources().getString(getStringId("ll_btn_sure")),
				null);
	}

	/**
	 * 网络不可用的提示框，按钮打开系统的无线网络设置
	 */
	public void showNetworkError(final Context context) {
		buildAlertDialog(
				LayoutInflater.from(context),
				context,
				getResources().getString(getStringId("ll_net_error_dialog_title")),
				getResources().getString(getStringId("ll_net_error_msg")),
				getResources().getString(getStringId("ll_net_error_setting_btn")),
				new Intent(Settings.ACTION_WIRELESS_SETTINGS)).show();
	}

	private Dialog buildAlertDialog(LayoutInflater inflater, final Context context,
			String title, String message, String buttonText, final Intent action) {
		View view = inflater.inflate(getLayoutId("ll_alert_dialog"), null);
		final Dialog dialog = new Dialog(context,
				getStyleId("ll_accredit_popupwindow_Dialog"));
		dialog.setContentView(view);
		((TextView) view.findViewById(getViewId("ll_alert_dialog_title")))
				.setText(title);
		((TextView) view.findViewById(getViewId("ll_message"))).setText(message);
		// The alert uses the layout's second button as its only button.
		Button button = (Button) view.findViewById(getViewId("ll_button2"));
		button.setText(buttonText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A null action, as passed by buildMessageDialog, only dismisses the dialog.
				if (action != null) {
					context.startActivity(action);
				}
			}
		});
		return dialog;
	}
}
