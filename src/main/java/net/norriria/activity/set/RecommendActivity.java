/*
 * Shows a recommendation message and lets the user send it by SMS. The message is read from
 * Session.shareOrInviteInfo when the screen is created. Pressing the SMS button hands the
 * displayed text to the system messaging app, and every other click goes to the base activity.
 */
package net.norriria.activity.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import global.RuntimeConfig;
import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;

/**
 * 推荐给好友：显示带下载地址的推荐语（msg 的 sms_invite），按“短信推荐”以短信发出。
 */
public class RecommendActivity extends BaseActivity {
	private TextView tv_content;
	private Button btn_sms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		initTopView();
		tv_title.setText("推荐给好友");
		RuntimeConfig.getSms_invite();
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(Session.shareOrInviteInfo);
		btn_sms = (Button) findViewById(R.id.btn_sms);
		btn_sms.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sms) {
			// An smsto: address with no number lets the user choose the recipient in the messaging
			// app. The body is the text currently shown, not a fresh copy from Session.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", tv_content.getText().toString());
			startActivity(intent);
			return;
		}
		// Clicks that are not the SMS button fall through to BaseActivity, which handles the
		// shared top-bar views.
		super.onClick(v);
	}
}
