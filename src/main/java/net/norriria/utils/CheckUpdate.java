/*
 * Checks for a newer app version and offers to download it. The constructor starts a getVersion
 * thread, which reports the server's version code, name and URL to the inner handler with what
 * 100. The handler compares that code with the installed versionCode, then either starts
 * DownloadService and shows the update dialog, or sends 100 to the caller's mainHandler. The
 * in-class download thread writes the APK to the external files directory and reports progress
 * with what 111, then launches the package installer and finishes the activity.
 */
package net.norriria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import global.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.norriria.activity.R;
import net.norriria.common.ParamCommon;
import net.norriria.service.DownloadService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CheckUpdate implements View.OnClickListener {
	/**
	 * The activity used for dialogs, services, the files directory and finish() after the
	 * installer starts.
	 */
	Activity context;
	private Dialog mydialog;
	private String newVarCode = "";
	private String newVarName = "";
	private String newVarUrl;

	/**
	 * Replaced by the caller's handler in the constructor; it receives what 100 when no update is
	 * needed.
	 */
	private Handler mainHandler = new Handler();
	public ProgressDialog progressDialog;
	private ProgressDialog dialog;

	public CheckUpdate(Activity context, Handler mainHandler) {
		this.context = context;
		// handler is already set here, because field initialisers run before the constructor body.
		new getVersion(100, handler).start();
		this.mainHandler = mainHandler;
	}

	/**
	 * 判断网络是否链接
	 * @param context
	 * @return
	 */
	public boolean isNetwork(Context context){
		// A null context, or no active network, counts as no network.
		if(context!=null){
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if(networkInfo != null){
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 不需要更新用户的新信息
	 */
	protected void notNewVersionUpdate() {
		int verCode = getVerCode(context);
		String verName = getVerName(context);
		StringBuffer sb = new StringBuffer();
		sb.append(context.getResources().getString(R.string.versions));
		sb.append(verName);
		sb.append(" Code:");
		sb.append(verCode);
		sb.append(",\n" + context.getResources().getString(R.string.not_update));
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(context.getResources().getString(R.string.update))
				.setMessage(sb.toString())// 设置内容
				.setPositiveButton(context.getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 点击“确定”后的操作
								dialog.dismiss();
							}
						}).create();// 创建
		dialog.show();
	}

	/**
	 * 做一个新的版本更新对话框；
	 */
	protected void doNewVersionUpdate() {
		// Builds the custom update dialog with both side panels hidden and routes both buttons to
		// onClick.
		mydialog = new Dialog(context, R.style.MyDialog);
		mydialog.setContentView(R.layout.update_dialog);
		TextView title = (TextView) mydialog.findViewById(R.id.tv_title);
		TextView content = (TextView) mydialog.findViewById(R.id.content);
		RelativeLayout llt_right = (RelativeLayout) mydialog.findViewById(R.id.llt_right);
		LinearLayout llt_left = (LinearLayout) mydialog.findViewById(R.id.llt_left);
		llt_right.setVisibility(View.GONE);
		llt_left.setVisibility(View.GONE);
		Button dialog_button_ok = (Button) mydialog.findViewById(R.id.dialog_button_ok);
		Button dialog_button_cancel = (Button) mydialog.findViewById(R.id.dialog_button_cancel);
		title.setText(context.getResources().getString(R.string.update_dialog));
		content.setText(newVarName);
		dialog_button_ok.setOnClickListener(this);
		dialog_button_cancel.setOnClickListener(this);
		// Avoids attaching a dialog window to an activity that is already closing.
		if (!context.isFinishing()) {
			mydialog.show();
		}
	}

	/**
	 * Created on the thread that constructs CheckUpdate, so its messages run there; what 100
	 * carries the version result, and what 111 carries download progress.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {
				newVarUrl = msg.getData().getString("verUrl");
				newVarCode = msg.getData().getString("newVerCode").toString();
				newVarName = msg.getData().getString("newVerName");
				int vercode = getVerCode(context);
				System.out.println(vercode + "-------");
				System.out.println(newVarCode);
				System.out.println(newVarUrl);
				Log.i("newVarCode", newVarCode);
				// The first character of the code is dropped before parsing, so "v25" parses to
				// 25. A result of 0 or less ends the check with no dialog and no message to
				// mainHandler.
				int code = Integer.parseInt(newVarCode.substring(1, newVarCode.length()));
				Log.i("newVarCode", code + "");
				if (code > 0) {
					// Only a strictly higher server code triggers the update; an equal code counts
					// as up to date.
					if (code > vercode) {
						Intent intent = new Intent(context, DownloadService.class);
						context.startService(intent);
						doNewVersionUpdate();
					} else {
						// 不需要更新用户的新信息
						mainHandler.sendEmptyMessage(100);
					}
				}
			} else if (msg.what == 111) {
				// The bundle key is spelled "precent" by both the sender and this reader, so the
				// two must stay identical.
				final int m = msg.getData().getInt("precent");
				// txTextView is set only when the progress dialog is built, so progress before
				// that is dropped.
				if (txTextView != null) {
					txTextView.setText("(" + m + "%)");
				}
			}
		}
	};

	protected void downFile(final String url) {
		// Reads newVarUrl, which the version handler sets. A Thread can only be started once, so a
		// second call on the same instance throws IllegalThreadStateException.
		thread.start();
	}

	Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			HttpClient client = new DefaultHttpClient();
			Log.i("URL---", newVarUrl);
			HttpGet get = new HttpGet(newVarUrl);
			HttpResponse response;
			InputStream is = null;
			FileOutputStream fos = null;
			try {

				response = client.execute(get);
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				is = entity.getContent();
				if (is != null) {
					File file = new File(context.getExternalFilesDir(null), "StartAppActivity.apk");
					fos = new FileOutputStream(file);
					byte[] buf = new byte[1028];
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1) {
						fos.write(buf, 0, ch);
						count += ch;
						// Percent is bytes so far over Content-Length; for example, 514 of 2056
						// bytes gives 25.
						int precent = (int) (((double) count / length) * 100);
						// progressDialog must already exist when this runs, since only pressage
						// assigns it.
						progressDialog.setProgress(precent);
						// Progress is also posted as what 111 so the percent label changes on the
						// handler's thread.
						Message msg = Message.obtain(handler);
						 Bundle data = new Bundle();
						 data.putInt("precent", precent);
						 msg.setData(data);
						 msg.what = 111;
						 handler.sendMessage(msg);
					}

				}
				fos.flush();
				if (fos != null) {
					fos.close();
				}
				// down posts to handler so the installer is started from the handler's thread, not
				// the download thread.
				down();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (fos != null) {
						// Closing a FileOutputStream that is already closed has no effect, so this
						// second close is harmless after the normal path.
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	});

	protected void down() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				update();
			}
		});

	}

	protected void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file name must match the one the download thread writes, or the installer is given a
		// missing file.
		intent.setDataAndType(Uri.fromFile(new File(context.getExternalFilesDir(null), "StartAppActivity.apk")),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		context.finish();
	}

	private String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	protected int getVerCode(Context context) {
		// -1 stands for an unknown installed version; in that case any positive server code counts
		// as newer.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	private TextView txTextView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_button_ok:
			mydialog.dismiss();
			// The OK button passes the URL and the app name to DownloadService.downNewFile rather
			// than starting the in-class thread.
			DownloadService.downNewFile(newVarUrl, 2073, context.getString(R.string.app_name));
			break;
		case R.id.dialog_button_cancel:
			mydialog.dismiss();
			break;
		case R.id.progress_hide:
			// hide keeps the progress dialog for reuse, while cancel dismisses it.
			progressDialog.hide();
			break;
		case R.id.progress_cancel:
			progressDialog.cancel();
			break;
		default:
			break;
		}
	}

	private void pressage() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
		progressDialog.setContentView(R.layout.progress_dialog);
		RelativeLayout rlt_title = (RelativeLayout) progressDialog.findViewById(R.id.rlt_top);
		rlt_title.setBackgroundColor(context.getResources().getColor(ParamCommon.getColorValue(context)));
		Button progress_hide = (Button) progressDialog.findViewById(R.id.progress_hide);
		Button progress_cancel = (Button) progressDialog.findViewById(R.id.progress_cancel);
		TextView content = (TextView) progressDialog.findViewById(R.id.content);
		TextView tv_title = (TextView) progressDialog.findViewById(R.id.title);
		txTextView = (TextView) progressDialog.findViewById(R.id.content_val);
		String title;
		// With no outside bank name, the title uses the middle string resource; otherwise the name
		// is placed between the left and right parts.
		if (Session.CURRENT_BANK_NAME_OUT.equals("")) {
			title = new StringBuilder(context.getResources().getString(R.string.down_mybank_left))
					.append(context.getResources().getString(R.string.down_mybank_middle))
					.append(context.getResources().getString(R.string.down_mybank_right)).toString();
		} else {
			title = new StringBuilder(context.getResources().getString(R.string.down_mybank_left))
					.append(Session.CURRENT_BANK_NAME_OUT).append(context.getResources().getString(R.string.down_mybank_right)).toString();
		}
		tv_title.setTextColor(context.getResources().getColor(ParamCommon.getTextColorValue(context)));
		content.setText(title);
		progress_hide.setOnClickListener(this);
		progress_cancel.setOnClickListener(this);
	}

}
