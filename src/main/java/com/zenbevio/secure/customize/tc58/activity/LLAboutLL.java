/*
 * Static about page. It sets the title, makes the return button finish the activity, and renders
 * the ll_about_content string resource as UTF-8 HTML in a WebView with no base URL.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbevio.secure.customize.tc58.common.BaseActivity;

/**
 * 关于支付服务的说明页
 */
public class LLAboutLL extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("ll_aboutll"));
		((TextView) findViewById(getViewId("ll_title_text")))
				.setText(getStringId("ll_about_title"));
		findViewById(getViewId("ll_return_btn")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((WebView) findViewById(getViewId("ll_webview_about")))
				.loadDataWithBaseURL(null, getResources().getString(
						getStringId("ll_about_content")), "text/html",
						"utf-8", null);
	}
}
