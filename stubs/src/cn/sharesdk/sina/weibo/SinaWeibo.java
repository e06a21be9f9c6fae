// Stand-in for ShareSDK's Sina Weibo platform (no registry serves ShareSDK): only its share
// parameters are used; ShareSDK.getPlatform gives the platform itself.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {

	public static class ShareParams extends Platform.ShareParams {
	}
}
