/*
 * Stores the JSON of a matching message's obj in PayService.results, keyed by the CallingPid from
 * its data, where PayBinder.pay polls for it.
 */
package com.zenbevio.secure.customize.tc58.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenbevio.secure.customize.tc58.util.JsonUtil;

class MessageHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0x01020510) {
			Bundle data = msg.getData();
			int pid = data.getInt("CallingPid");
			String obj = JsonUtil.toJsonObject(msg.obj).toString();

			PayService.results.put(String.valueOf(pid), obj);

		}

		super.handleMessage(msg);
	}
}
