// Stand-in for UMeng social SDK's single sign-on handler (no registry serves that SDK): no sign-on
// takes place; the result handed to it is recorded in UMServiceFactory.REQUESTS.
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		UMServiceFactory.REQUESTS.add(getClass().getSimpleName() + " authorizeCallBack " + requestCode + " " + resultCode);
	}
}
