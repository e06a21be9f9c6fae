/*
 * Shows the outcome of a payment from two intent extras: the raw server reply string and a success
 * flag. onCreate parses the reply once and fills one of two layouts. The success layout shows
 * order info and amount with a 元 suffix; the failure layout shows the server's ret_msg. The
 * failure buttons share onClick, which either restarts card selection, returns a PayResult built
 * from the reply and closes every plugin screen, or simply finishes. On the success screen Back is
 * redirected to the return button.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.customize.tc58.common.BaseActivity;
import com.zenbevio.secure.customize.tc58.domain.PayResult;
import com.zenbevio.secure.customize.tc58.util.ActivityCollector;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;

import org.json.JSONObject;

/**
 * 支付结果页。extra "result_data"是支付服务器的应答，"pay_success"为true时显示成功页（ll_pay_success），
 * 否则显示失败原因（ll_pay_failure），可重新支付、换一张卡，或把失败结果返回商户。
 */
public class LLPaySuccess extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept as the raw string so onClick can parse it again when building the result for the
	 * merchant.
	 */
	String resultData;
	/**
	 * A missing extra gives false, so a screen started without it shows the failure layout.
	 */
	private boolean success;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultData = getIntent().getStringExtra("result_data");
		success = getIntent().getBooleanExtra("pay_success", false);
		JSONObject result = JsonUtil.parse(resultData);
		if (success) {
			setContentView(getLayoutId("ll_pay_success"));
			((TextView) findViewById(getViewId("ll_title_text")))
					.setText(getStringId("ll_pay_success_tip"));
			((TextView) findViewById(getViewId("ll_charge_money")))
					.setText(JsonUtil.getString(result, "info_order") + "元");
			((TextView) findViewById(getViewId("ll_pay_money")))
					.setText(JsonUtil.getString(result, "money_order") + "元");
			findViewById(getViewId("ll_continue_pay_btn")).setOnClickListener(
					new PaySuccessOkClickListener(this));
			findViewById(getViewId("ll_return_btn")).setOnClickListener(
					new PaySuccessDoneClickListener(this));
		} else {
			setContentView(getLayoutId("ll_pay_failure"));
			((TextView) findViewById(getViewId("ll_title_text")))
					.setText(getStringId("ll_pay_failure_tip"));
			((TextView) findViewById(getViewId("ll_failure_reason")))
					.setText(JsonUtil.getString(result, "ret_msg"));
			// All four failure buttons route to onClick below, which tells them apart by view id;
			// ll_return_btn and ll_repay_btn both reach the final finish branch.
			for (String name : new String[] { "ll_return_btn", "ll_repay_btn",
					"ll_othercard_pay_btn", "ll_backtrader_btn" }) {
				findViewById(getViewId(name)).setOnClickListener(this);
			}
		}
	}

	/**
	 * 失败页的按钮：重新支付（回到上一页）、使用其他卡支付、返回商户（把失败结果交给调用方）
	 */
	@Override
	public void onClick(View v) {
		// Ids are resolved by name at runtime, so they cannot be switch cases and each comparison
		// repeats the lookup.
		if (v.getId() == getViewId("ll_othercard_pay_btn")) {
			Intent intent = new Intent(this, LLPayBankInfo.class);
			intent.putExtra("pay_failure_btn", "othercard_pay_btn");
			// CLEAR_TOP with SINGLE_TOP brings an existing LLPayBankInfo forward and drops the
			// screens above it instead of stacking a new copy; the extra carries which failure
			// button was pressed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} else if (v.getId() == getViewId("ll_backtrader_btn")) {
			// Every field is copied from the server reply as a string; none are recomputed on the
			// client.
			JSONObject result = JsonUtil.parse(resultData);
			PayResult payResult = new PayResult(JsonUtil.getString(result,
					"ret_code"), JsonUtil.getString(result, "ret_msg"));
			payResult.setResult_pay(JsonUtil.getString(result, "result_pay"));
			payResult.setOid_partner(JsonUtil.getString(result, "oid_partner"));
			payResult.setNo_order(JsonUtil.getString(result, "no_order"));
			payResult.setDt_order(JsonUtil.getString(result, "dt_order"));
			payResult.setMoney_order(JsonUtil.getString(result, "money_order"));
			payResult.setInfo_order(JsonUtil.getString(result, "info_order"));
			returnPayResult(payResult);
			// returnPayResult runs first because finishAll also closes this activity.
			ActivityCollector.finishAll();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the success screen intercepts Back; on the failure screen Back keeps its default
		// behavior.
		if (keyCode == KeyEvent.KEYCODE_BACK && success) {
			// 支付已成功，返回键与“完成”相同
			findViewById(getViewId("ll_return_btn")).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
