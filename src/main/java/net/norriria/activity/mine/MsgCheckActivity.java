/*
 * Runs a two-step verification screen: step one asks for the SMS code sent to a masked phone
 * number, step two for an identity code, and flg records which step is shown. The finish button
 * only checks that the field is not empty. In step one it switches the labels and clears the
 * field; in step two it opens SetNewPayPwdActivity. The back key, the top bar and the return
 * button go back from step two to step one, or close the screen from step one, and chanceText
 * keeps the label and hint in line with flg.
 */
package net.norriria.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

public class MsgCheckActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG = "LoginPwdSendCodeActivity";
	private Button add_bankcard_finish;// 完成按钮
	public String phone = "";
	private EditText vali_code;
	private TextView tv_number, tv_code, input_number, tv_rzm;
	private Intent intent;// 意图

	private String type = "";
	private Bundle bundle;
	/**
	 * false for the SMS-code step, true for the identity-code step.
	 */
	private boolean flg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		Log.v(TAG, "onCreate");
		intent = getIntent();
		setContentView(R.layout.msgcheck);

		initView();
		initListener();
		chanceText();
		initValue();
	}

	private void initView() {
		initTopView();
		tv_title.setText(getResources().getString(R.string.msg_check));
		add_bankcard_finish = (Button) findViewById(R.id.register_send_finish);
		vali_code = (EditText) findViewById(R.id.register_send_et_authcard);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_code = (TextView) findViewById(R.id.tv_code);
		input_number = (TextView) findViewById(R.id.input_number);
		tv_rzm = (TextView) findViewById(R.id.tv_rzm);
	}

	private void initListener() {
		add_bankcard_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.IsNullOrEmpty(vali_code.getText().toString())) {
					MyDirectToast.show(MsgCheckActivity.this, 3,
							getResources().getString(R.string.input_msg_code));
				} else {

					// Moving to step two hides the number rows and empties the field, so the
					// identity code must be typed fresh.
					if (!flg) {
						tv_code.setText(getResources().getString(
								R.string.input_sf_code));
						tv_number.setVisibility(android.view.View.GONE);
						input_number.setVisibility(android.view.View.GONE);
						flg = true;
						vali_code.setText("");
						chanceText();
					} else {
						Intent intent = new Intent();
						intent.setClass(MsgCheckActivity.this, SetNewPayPwdActivity.class);
						startActivity(intent);
					}
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it steps back through isShowView instead of always finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isShowView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rlt_top:
			isShowView();
			break;
		case R.id.imgbtn_return:
			isShowView();
			break;
		}
	}

	/**
	 * Keeps characters 0-2 and 7-10, e.g. "13812345678" shows as "138****5678". loginMobile needs
	 * at least 11 characters, since a shorter string makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	private void initValue() {
		tv_number.setText(Session.loginMobile.substring(0, 3) + "****"
				+ Session.loginMobile.substring(7, 11));
	}

	/**
	 * From step two, restores step one's label and shows the number rows again; from step one, it
	 * finishes the activity.
	 */
	private void isShowView() {
		if (flg) {
			tv_code.setText(getResources().getString(R.string.sended_code));
			tv_number.setVisibility(android.view.View.VISIBLE);
			input_number.setVisibility(android.view.View.VISIBLE);
			flg = false;
			chanceText();
		} else {
			finish();
		}
	}

	/**
	 * Called after every change to flg so the label and hint match the current step.
	 */
	private void chanceText() {
		if (!flg) {
			tv_rzm.setText(getResources().getString(R.string.msg_code));
			vali_code.setHint(getResources().getString(R.string.input_msg_code));
		} else {
			tv_rzm.setText(getResources().getString(R.string.sf_code));
			vali_code.setHint(getResources().getString(R.string.input_code));
		}
	}
}
