package net.norriria.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shim, not app code: at SDK 35 LocalActivityManager.startActivity (ActivityGroup and TabHost
 * content intents, as MainActivity uses them) asks this class whether the intent is an SDK-sandbox
 * activity, which Robolectric cannot answer. None of this app's intents is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
