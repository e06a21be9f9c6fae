/*
 * Reports page-load state to the handler as messages: 101 when a page starts loading and 100 when
 * it finishes or fails. Links the page follows open inside the same WebView.
 */
package net.norriria.utils.browser;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 浏览器页面的加载回调：开始加载时向 handler 发 101（显示加载框），加载结束或出错时发 100
 * （关闭加载框）。链接在本 WebView 内打开。
 */
public class WebViewClientUtil extends WebViewClient {
	private Handler handler;

	public WebViewClientUtil(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps navigation in this view instead of handing
		// the link to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		handler.sendEmptyMessage(101);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		handler.sendEmptyMessage(100);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		handler.sendEmptyMessage(100);
	}
}
