// Stand-in for UMeng social SDK's factory (no registry serves that SDK): no share screen opens and
// nothing is sent; shareTo records the text in REQUESTS (oldest first) for tests.
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

public class UMServiceFactory {

	/** "shareTo <text>" and the SSO handlers' "authorizeCallBack" entries */
	public static final List<String> REQUESTS = new ArrayList<String>();

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}

	public static void shareTo(Activity activity, String text, byte[] image) {
		REQUESTS.add("shareTo " + text);
	}
}
