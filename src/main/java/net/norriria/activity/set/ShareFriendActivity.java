/*
 * Presents a share-and-invite page built from the intent's "bundle" extra: an image address, share
 * text, a product link and rule text. onCreate builds the share message once and stores it in
 * Session.shareOrInviteInfo2, so it is in place before the next button opens WXEntryActivity. The
 * image is fetched on a worker thread and handed to the main thread through imgHandler. The rule
 * text is shown in a dialog when tv_dialog is tapped.
 */
package net.norriria.activity.set;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import global.Session;

import java.util.ResourceBundle;

import net.norriria.activity.R;
import net.norriria.activity.mine.WXEntryActivity;
import net.norriria.base.BaseActivity;
import net.norriria.utils.Utils;

public class ShareFriendActivity extends BaseActivity {
	private Button btn_return;
	private TextView tv_title;
	private Bundle bundle;
	private ImageView img_picture;
	private Button finance_next;
	private TextView tv_dialog;
	private Dialog mydialog;
	private LinearLayout llt_left;
	private String product_url;
	private String rule;
	private String content;
	private String img;
	private Bitmap certImgBM;
	private String issue;




	/**
	 * Handles message 101 from the loader thread by reading certImgBM rather than the message
	 * object. A skipped or failed download leaves the layout's image unchanged.
	 */
	Handler imgHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101:
					if (null != certImgBM)
						img_picture.setImageBitmap(certImgBM);
					break;
				default:
					break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_detail);

		bundle = getIntent().getBundleExtra("bundle");
		img = bundle.getString("img");
		content = bundle.getString("content");
		product_url = bundle.getString("product_url");
		rule = bundle.getString("rule");
		// issue_sign comes from the msg resource bundle; if the bundle or the key is missing,
		// getBundle or getString throws MissingResourceException and onCreate fails.
		issue = ResourceBundle.getBundle("msg").getString("issue_sign");
		// product_url must already contain a query part, because & is appended directly. With
		// p?id=1 the result is p?id=1&mobile=M&custNo=C&issue=I, and any session value that is not
		// set appears as the text null.
		String url = product_url + "&"
				+ "mobile" + "="
				+ Session.loginMobile + "&"
				+ "custNo" + "="
				+ Session.custNo + "&"
				+ "issue" + "="
				+ issue;
		Session.shareOrInviteInfo2 =content + " "+url;

		initView();
		initValue();
	}

	private void initView() {
		img_picture = (ImageView) findViewById(R.id.img_picture);
		finance_next = (Button) findViewById(R.id.finance_next);
		finance_next.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);

		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);

		tv_dialog = (TextView) findViewById(R.id.tv_dialog);
		tv_dialog.setOnClickListener(this);
		tv_title.setText("邀请分享");
	}

	private void initValue() {
		new Thread() {
			public void run() {
				String certImgUrl = img;
				// An empty image address skips the download, but 101 is still sent, so the handler
				// runs and finds certImgBM null.
				if (!Utils.isEmpty(certImgUrl))
					certImgBM = getBitmap(certImgUrl);
				imgHandler.obtainMessage(101,
						certImgBM).sendToTarget();
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;
			// mydialog is set only in doNewVersionUpdate, which is also the only place this button
			// gets its listener, so the dialog exists whenever this case runs.
			case R.id.dialog_button_ok:
				mydialog.dismiss();
				break;
			case R.id.finance_next:
				startActivity(new Intent(this, WXEntryActivity.class));
				break;
			case R.id.llt_left:
				finish();
				break;
			case R.id.tv_dialog:
				doNewVersionUpdate();
				break;
		}
		super.onClick(v);
	}

	/**
	 * 规则说明对话框
	 */
	protected void doNewVersionUpdate() {
		// Each call builds a new dialog and replaces mydialog; the rule string is rendered as HTML
		// in its content view.
		mydialog = new Dialog(this, R.style.MyDialog);
		mydialog.setContentView(R.layout.detail_dialog);
		TextView title = (TextView) mydialog.findViewById(R.id.tv_title);
		TextView content = (TextView) mydialog.findViewById(R.id.content);

		Button dialog_button_ok = (Button) mydialog
				.findViewById(R.id.dialog_button_ok);
		title.setText("规则说明");
		content.setText(Html.fromHtml(rule));

		dialog_button_ok.setOnClickListener(this);

		mydialog.show();
	}

}
