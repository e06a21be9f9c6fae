// Stand-in for the ChinaPay payment SDK's payment screen (no registry serves that SDK): it shows
// nothing and takes no payment; it records the request (the "xml" extra), leaves the result in
// Utils.getPayResult() ("unpaid" unless a test set one) and closes.
package com.hxcr.chinapay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.hxcr.chinapay.util.Utils;

public class Initialize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.pay(getIntent().getStringExtra("xml"));
		finish();
	}
}
