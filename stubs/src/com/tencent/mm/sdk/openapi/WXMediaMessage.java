// Stand-in for the WeChat open SDK's message class (no registry serves that SDK).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** content of a message, such as WXTextObject */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
}
