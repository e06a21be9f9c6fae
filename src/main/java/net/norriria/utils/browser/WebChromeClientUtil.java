/*
 * Forwards WebView chrome callbacks to the host screen. When loading reaches 100 percent it posts
 * message 100 to the handler, and a page's script alert appears as a native dialog owned by the
 * activity.
 */
package net.norriria.utils.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 浏览器页面的进度与脚本提示：进度到 100 时向 handler 发 100（关闭加载框）；页面的
 * alert 以本界面的对话框显示。
 */
public class WebChromeClientUtil extends WebChromeClient {
	private Activity activity;
	private Handler handler;

	public WebChromeClientUtil(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress == 100) {
			handler.sendEmptyMessage(100);
		}
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// A dialog cannot be shown for an activity that is finishing, so the alert is cancelled
		// instead. Returning true stops the WebView from showing its own alert.
		if (activity.isFinishing()) {
			result.cancel();
			return true;
		}
		// The dialog cannot be cancelled, so the button is the only way out, and the page's script
		// waits until confirm is called.
		new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).show();
		return true;
	}
}
