// Stand-in for the WeChat open SDK's API factory (no registry serves that SDK). The API it gives
// starts no WeChat: sendReq records the request in SENT_REQS and returns true, handleIntent
// registers the handler, and deliverResp hands a response (for instance a test's
// SendMessageToWX.Resp) to the handler registered last, as WeChat's callback would.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	/** every request passed to sendReq, oldest first */
	public static final List<BaseReq> SENT_REQS = new ArrayList<BaseReq>();

	private static IWXAPIEventHandler handler;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
				handler = eventHandler;
				return false;
			}

			public boolean sendReq(BaseReq req) {
				SENT_REQS.add(req);
				return true;
			}
		};
	}

	/** Hands resp to the handler registered last; false when none is registered. */
	public static boolean deliverResp(BaseResp resp) {
		if (handler == null) {
			return false;
		}
		handler.onResp(resp);
		return true;
	}
}
