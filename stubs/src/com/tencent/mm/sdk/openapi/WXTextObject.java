// Stand-in for the WeChat open SDK's text content (no registry serves that SDK).
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
