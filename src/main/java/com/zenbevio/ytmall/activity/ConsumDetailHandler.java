/*
 * Processes the payment-result message for YT_ConsumDetail. The String in msg.obj is parsed as
 * JSON, its ret_code is checked, and its signature is verified with ResultChecker. A SUCCESS or
 * PROCESSING result_pay then opens YT_PayResult and closes the detail screen. Every other outcome
 * leaves the screen open with a toast or an alert dialog.
 */
package com.zenbevio.ytmall.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenbevio.pay.utils.BaseHelper;
import com.zenbevio.pay.utils.ResultChecker;

import org.json.JSONObject;

class ConsumDetailHandler extends Handler {
    final YT_ConsumDetail act;

    ConsumDetailHandler(YT_ConsumDetail yt_consumdetail) {
        this.act = yt_consumdetail;
    }

	@Override
	public void handleMessage(Message msg) {
		// The cast runs before the what check, so every message sent to this handler must carry a
		// String or null in obj.
		String strRet = (String) msg.obj;

		switch (msg.what) {
		case 1: {
			JSONObject objContent = BaseHelper.string2JSON(strRet);
			String retCode = objContent.optString("ret_code");
			String retMsg = objContent.optString("ret_msg");

			// Only codes 0000 and 2008 go on to signature verification; any other code just shows
			// ret_msg as a toast.
			if ("0000".equals(retCode) || "2008".equals(retCode)) {
				ResultChecker resultChecker = new ResultChecker(strRet);
				int retVal = resultChecker.checkSign();
				// 2 means the signature check passed
				if (retVal == 2) {
					String resultPay = objContent.optString("result_pay");
					if ("SUCCESS".equalsIgnoreCase(resultPay)
							|| "PROCESSING".equalsIgnoreCase(resultPay)) {
						Intent intent = new Intent();
						String order_privce = objContent.optString("info_order");
						String order_money = objContent.optString("money_order");
						// These keys must match the ones YT_PayResult reads: info_order travels as
						// order_privce and money_order as order_money.
						intent.putExtra("order_privce", order_privce);
						intent.putExtra("order_money", order_money);
						intent.putExtra("Phone_numb", act.consumeInfo.getMb_cust());
						intent.putExtra("Phone_belong", act.consumeInfo.getOwn_goods());
						intent.setClass(act, YT_PayResult.class);
						act.startActivity(intent);

						act.sendLogBroadcast("success");
						// Finishing after startActivity removes the detail screen, so going back
						// from the result screen skips it.
						act.finish();
					} else {
						Toast.makeText(act, retMsg, Toast.LENGTH_LONG).show();
					}
				}
				else {
					// A failed signature check shows an alert dialog reporting tampered order data
					// instead of the toast.
					BaseHelper.showDialog(act, "提示", "您的订单信息已被非法篡改。",
							android.R.drawable.ic_dialog_alert);
				}
			} else {
				Toast.makeText(act, retMsg, Toast.LENGTH_LONG).show();;
			}
		}
			break;
		}
		super.handleMessage(msg);
	}
}
