/*
 * Shows the service agreement from ll_agreement_content as HTML in a WebView and reports the
 * user's choice to the caller through setResult before finishing.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbevio.secure.customize.tc58.common.BaseActivity;

/**
 * 支付服务协议：点“同意”返回RESULT_OK，返回键或标题栏返回为RESULT_CANCELED
 */
public class LLAgreement extends BaseActivity implements View.OnClickListener {
	private View agreeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("ll_agreement"));
		((TextView) findViewById(getViewId("ll_title_text")))
				.setText(getStringId("ll_agreement_text"));
		findViewById(getViewId("ll_return_btn")).setOnClickListener(this);
		agreeButton = findViewById(getViewId("ll_next_btn"));
		agreeButton.setOnClickListener(this);
		((WebView) findViewById(getViewId("ll_webview")))
				.loadDataWithBaseURL(null, getResources().getString(
						getStringId("ll_agreement_content")), "text/html",
						"utf-8", null);
	}

	@Override
	public void onClick(View v) {
		// The return button and the agree button share this handler. Any view other than
		// agreeButton yields RESULT_CANCELED.
		setResult(v == agreeButton ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		finish();
	}
}
