/*
 * Menu screen with three rows that open password screens. `update_loginpwd` opens
 * `UpdateLoginPwdActivity` with type "1". `update_zhifupwd` and `update_shoushipwd` both open
 * `UpdateShouShiActivity`, with type "1" and "4" respectively. The return button and top bar close
 * the screen.
 */
package net.norriria.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;

public class PasswordManagerActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout update_loginpwd;
	private LinearLayout update_shoushipwd;
	private LinearLayout update_zhifupwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(PasswordManagerActivity.this);
		setContentView(R.layout.password);
		initView();
	}

	private void initView() {
		initTopView();
		tv_title.setText(getResources().getString(R.string.pwd_g));
		update_loginpwd=(LinearLayout) findViewById(R.id.update_loginpwd);
		update_shoushipwd=(LinearLayout) findViewById(R.id.update_shoushipwd);
		update_zhifupwd=(LinearLayout) findViewById(R.id.update_zhifupwd);
		
		update_loginpwd.setOnClickListener(this);
		update_shoushipwd.setOnClickListener(this);
		update_zhifupwd.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) 
	
	{
		super.onClick(v);
		// `super.onClick` runs first, then the clicked id picks the target screen. Ids not listed
		// here do nothing more.
		switch (v.getId()) 
		{
		case R.id.imgbtn_return:
		case R.id.rlt_top:
			finish();
			break;
			
		case R.id.update_loginpwd:
			Intent intent=new Intent();
			intent.setClass(this, UpdateLoginPwdActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		// This row and `update_shoushipwd` open the same activity and differ only in the "type"
		// extra: "1" here and "4" there.
		case R.id.update_zhifupwd:	
			Intent shoushi=new Intent();
			shoushi.setClass(this, UpdateShouShiActivity.class);
			shoushi.putExtra("type","1");
			startActivity(shoushi);
			
			break;
		case R.id.update_shoushipwd:
			Intent shou=new Intent();
			shou.setClass(this, UpdateShouShiActivity.class);
			shou.putExtra("type", "4");
			startActivity(shou);
			break;
		}
	}
}
