// Stand-in for the WeChat open SDK's IWXAPI (no registry serves that SDK): see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Registers the handler that receives the responses (see WXAPIFactory.deliverResp). */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** Records the request; WeChat is not started. */
	boolean sendReq(BaseReq req);
}
