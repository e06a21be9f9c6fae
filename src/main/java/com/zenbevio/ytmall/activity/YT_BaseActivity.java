/*
 * Base screen for the mall activities. It sends a JSON request through RequestTask after adding
 * device and channel fields, and passes itself to the task as the ResponseCallback. parse turns
 * the raw reply text into a JSONObject, and the empty onSuccess and onFailure let subclasses
 * handle only the outcomes they need. It also pairs starting and finishing screens with slide
 * animations and can hide the soft keyboard.
 */
package com.zenbevio.ytmall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.zenbevio.secure.customize.tc58.R;
import com.zenbevio.ytmall.net.RequestTask;
import com.zenbevio.ytmall.net.ResponseCallback;
import com.zenbevio.ytmall.util.AppUtils;
import com.zenbevio.ytmall.util.DeviceInfo;
import com.zenbevio.ytmall.util.JsonUtils;

import org.json.JSONObject;

public class YT_BaseActivity extends Activity implements ResponseCallback {

	/**
	 * Returns without sending when the network check fails, after prompting the user to open
	 * network settings. Otherwise it adds fields to the caller's obj in place, so the request
	 * carries both the caller's keys and these.
	 */
	public void submitWithDeviceInfo(JSONObject obj, String method) {
		if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.promptNetworkSetting(this);
			return;
		}

		JsonUtils.put(obj, "imei_request", DeviceInfo.getImei(this));
		// IMSI and MAC are added only when non-empty, while the IMEI is always put.
		if (!AppUtils
				.isEmpty(DeviceInfo.getInstance(this).getImsi())) {
			JsonUtils.put(obj, "imsi_request", DeviceInfo.getInstance(this).getImsi());
		}
		if (!AppUtils.isEmpty(DeviceInfo.getInstance(this).getMac())) {
			JsonUtils.put(obj, "mac_request", DeviceInfo.getInstance(this).getMac());
		}
		
		JsonUtils.put(obj, "oid_chn", "L");
		JsonUtils.put(obj, "pay_chn", "10");
		JsonUtils.put(obj, "flag_chn", "1");
		JsonUtils.put(obj,"ver_app",String.valueOf(AppUtils.getVersionCode(this)));

		
		// This activity is both the context and the callback, so a subclass's onSuccess or
		// onFailure override handles the reply.
		RequestTask task = new RequestTask(this, this,method);
		task.execute(obj);
	}

	@Override
	public JSONObject parse(String response) {
		// A null reply yields null instead of being handed to the JSON parser.
		return (response == null) ? null : JsonUtils.toJsonObject(response);
	}

	@Override
	public void onSuccess(JSONObject response) {
	}

	@Override
	public void onFailure(JSONObject response) {
	}

	public void hideKeyboard() {
		// With no focused view there is no window token to pass, so the call is skipped.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) finishes with the closing slide; held-down
		// repeats skip it, and every event still goes to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.ll_slide_close_enter,  R.anim.ll_slide_close_exit);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void finish() {
		super.finish();
	}
	
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The transition override must come after the start call so that it applies to this
		// launch.
		overridePendingTransition(R.anim.ll_slide_open_enter,  R.anim.ll_slide_open_exit);
	}
	public void startActivityForResult(Intent intent,int v){
		super.startActivityForResult(intent, v);
		overridePendingTransition(R.anim.ll_slide_open_enter, R.anim.ll_slide_open_exit);
	}
	
	public void sendLogBroadcast(String action) {
        if ("YOUR_OID_PARTNER".equals("YOUR_LOG_PARTNER_ID_A") || "YOUR_OID_PARTNER".equals("YOUR_LOG_PARTNER_ID_B")) {
            Intent intent = new Intent();
            intent.setAction("com.example.intent.plugins.LOG_ACTION");
            intent.putExtra("page", "recharge");
            intent.putExtra("action", action);
            sendBroadcast(intent);
        }
	}
}
