/*
 * Shows the outcome of a completed payment from the extras the payment handlers put in the
 * starting intent, and returns to YT_Main from either of its buttons.
 */
package com.zenbevio.ytmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevio.secure.customize.tc58.R;

public class YT_PayResult extends YT_BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yt_pay_success);
		
		Button backBtn = (Button)findViewById(R.id.yt_btn_back);
		backBtn.setOnClickListener(this);
		Button rightBtn = (Button)findViewById(R.id.yt_btn_right);
		// The right-hand title-bar button is hidden and gets no listener; only back and continue
		// respond.
		rightBtn.setVisibility(View.INVISIBLE);
		TextView tv = (TextView)findViewById(R.id.yt_txt_title);
		tv.setText("手机支付");
		
		Button continueBtn = (Button)findViewById(R.id.yt_btn_continue);
		continueBtn.setOnClickListener(this);
		
		Intent intent = this.getIntent();
		TextView moneyTv = (TextView)findViewById(R.id.yt_money);
		String money_order = intent.getStringExtra("order_money");		
		// Extras are read by the keys the handlers set; a missing one prints as null, because
		// string concatenation renders null that way.
		moneyTv.setText(money_order+"元");
		
		TextView priceTv = (TextView)findViewById(R.id.yt_price);
		String order_privce = intent.getStringExtra("order_privce");
		priceTv.setText(order_privce+"元");
		
		TextView phonenumbTv = (TextView)findViewById(R.id.yt_phonenumb);
		String Phone_numb = intent.getStringExtra("Phone_numb");
		String Phone_belong = intent.getStringExtra("Phone_belong");
		// The phone number and its belong text share one line, with the belong text in
		// parentheses.
		phonenumbTv.setText(Phone_numb + "  ("+ Phone_belong +")");
	}

	@Override
	public void onClick(View v) {
		// Both buttons start a fresh YT_Main and finish this screen, so going back never returns
		// to the result.
		if (v.getId() == R.id.yt_btn_continue) {
						
			Intent intent = new Intent(this,YT_Main.class);
			startActivity(intent);
						
			finish();
		} 
		else if(v.getId() == R.id.yt_btn_back){					
			Intent intent = new Intent(this,YT_Main.class);
			startActivity(intent);
			finish();	
		}

	}
	
}
