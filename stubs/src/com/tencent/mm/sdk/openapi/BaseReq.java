// Stand-in for the WeChat open SDK's request base class (no registry serves that SDK).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
