/*
 * Invitation screen for users who are not logged in: the login button opens LoginActivity and the
 * invite button opens InviteFirendActivity. When the screen restarts after a login has set
 * Session.custNo, the not-logged-in text and the login button are hidden.
 */
package net.norriria.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import global.Session;

import net.norriria.activity.R;
import net.norriria.activity.mine.InviteFirendActivity;
import net.norriria.activity.operation.LoginActivity;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;

/**
 * 邀请有奖（未登录）
 *
 */
public class Invita_No_Activity extends BaseActivity implements View.OnClickListener{
	private Button btn_login;
	private Button btn_invate;
	private TextView tv_no_login_t1;
	private TextView txt_to_jifen;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(Invita_No_Activity.this);
		setContentView(R.layout.invite_notlogin);
		initView();
	}

	private void initView() {
		initTopView();
		tv_title.setText(getResources().getString(R.string.request_share));
		btn_login = (Button) findViewById(R.id.btn_login );
		btn_invate = (Button) findViewById (R.id.btn_invate);
		btn_invate.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		
		tv_no_login_t1 = (TextView) findViewById(R.id.tv_no_login_t1);
		txt_to_jifen  =(TextView) findViewById(R.id.txt_to_jifen);
		// txt_to_jifen has no case in this class's onClick, so its taps reach only super.onClick.
		txt_to_jifen .setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
		case R.id.rlt_title:
			// 登陆
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_invate:
			// 分享
			Intent shareIntent = new Intent();
			shareIntent.setClass(this, InviteFirendActivity.class);
			startActivity(shareIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * 重启
	 */
	@Override
	protected void onRestart() {
		// Runs each time the user returns to this screen, for example after LoginActivity. A null
		// or empty custNo counts as logged out, and nothing here shows the views again once they
		// are hidden.
		if (null != Session.custNo && !"".equals(Session.custNo)) {
			tv_no_login_t1.setVisibility(View.GONE);
			btn_login.setVisibility(View.GONE);
		}

		super.onRestart();
	}
	
}
