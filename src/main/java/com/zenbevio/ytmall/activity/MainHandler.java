/*
 * Processes the payment-result message for YT_Main the same way as the detail-screen handler. The
 * String in msg.obj is parsed as JSON, ret_code and the signature are checked, and a SUCCESS or
 * PROCESSING result_pay opens YT_PayResult and closes the main screen. Here the phone number comes
 * from the input field and the belong text from act.ytGoods.
 */
package com.zenbevio.ytmall.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenbevio.pay.utils.BaseHelper;
import com.zenbevio.pay.utils.ResultChecker;

import org.json.JSONObject;

class MainHandler extends Handler {
    final YT_Main act;

    MainHandler(YT_Main yt_addphone) {
        this.act = yt_addphone;
    }

	@Override
	public void handleMessage(Message msg) {
		// The cast happens before the what check, so any message reaching this handler needs a
		// String or null obj.
		String strRet = (String) msg.obj;

		switch (msg.what) {
		case 1: {
			JSONObject objContent = BaseHelper.string2JSON(strRet);
			String retCode = objContent.optString("ret_code");
			String retMsg = objContent.optString("ret_msg");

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
						intent.putExtra("order_privce", order_privce);
						intent.putExtra("order_money", order_money);
						// Spaces put in by the phone formatting are stripped, so the result screen
						// shows the digits only.
						String Phone_numb = act.phoneInput.getText().toString().replaceAll(" ", "");
						intent.putExtra("Phone_numb", Phone_numb);
						// prv_mb and name_belong are joined with no separator.
						intent.putExtra("Phone_belong", act.ytGoods.getPrv_mb()+act.ytGoods.getName_belong());
						
						intent.setClass(act, YT_PayResult.class);
						act.startActivity(intent);

						act.sendLogBroadcast("success");
						act.finish();
					} else {
						Toast.makeText(act, retMsg, Toast.LENGTH_LONG).show();
					}
				} 
				else {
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
