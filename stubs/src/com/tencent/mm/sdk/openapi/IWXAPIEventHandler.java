// Stand-in for the WeChat open SDK's callback interface (no registry serves that SDK).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
