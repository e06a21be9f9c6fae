/*
 * Starts password recovery from a phone number and an image code drawn by SecurityCodeUtil. The
 * next button checks the phone is filled and that the typed code matches the current one, ignoring
 * case. It then queries the customer on a worker thread, and the reply comes back to mHandler.
 * When the query succeeds and the customer exists, NoteAuthActivity opens with a bundle holding a
 * new check code, the phone and whether a certificate number is on file. This screen then
 * finishes.
 */
package net.norriria.activity.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.SecurityCodeUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class RetrievePassActivity extends BaseActivity implements View.OnClickListener {
	public static final int QUERY_ECU = 0x02;
	private ImageView cardIcon;
	private Button btnNext;
	private EditText etPhoneNumber, etAuthCard;
	private Bundle bundle;

	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_pass);
		MyApplication.getInstance().addActivity(this);
		initView();
		initListener();
	}

	/** 初始化控件 */
	private void initView() {
		initTopView();
		tv_title.setText(getResources().getString(R.string.retrieve_pass));
		// 用户手机号
		etPhoneNumber = (EditText) findViewById(R.id.retrieve_pass_phoneNumber);
		// 验证码
		etAuthCard = (EditText) findViewById(R.id.retrieve_pass_authcode);
		btnNext = (Button) findViewById(R.id.retrieve_pass_next);
		// 验证码图
		cardIcon = (ImageView) findViewById(R.id.retrieve_pass_card);
		// 生成验证码
		cardIcon.setImageBitmap(SecurityCodeUtil.getInstance()
				.createCodeBitmap());
	}

	/** 设置点击监听 */
	private void initListener() {
		btnNext.setOnClickListener(this);
		cardIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Drawing a new bitmap also replaces the code that SecurityCodeUtil.getCode returns, so
		// the code from the previous picture no longer passes the check below.
		case R.id.retrieve_pass_card:
			// 重置验证码
			cardIcon.setImageBitmap(SecurityCodeUtil.getInstance()
					.createCodeBitmap());
			break;
		case R.id.retrieve_pass_next:
			// Kept in a field because the worker thread and the reply handler both read it later.
			phoneNumber = etPhoneNumber.getText().toString();
			if("".equals(phoneNumber)){
				MyDirectToast.show(RetrievePassActivity.this, 3, getResources().getString(R.string.login_et_user));
				return;
			}
			// The check is skipped for an empty code. Otherwise both sides are upper-cased, so a
			// typed "ab3d" matches a drawn "AB3D".
			if (etAuthCard.getText().toString().equals("")) {
				MyDirectToast.show(RetrievePassActivity.this,
						3, getResources().getString(R.string.auth_code));
				return;
			} else if (!etAuthCard.getText()
					.toString()
					.toUpperCase()
					.equals(SecurityCodeUtil.getInstance().getCode()
							.toUpperCase())) {
				MyDirectToast.show(RetrievePassActivity.this,
						3, getResources().getString(R.string.yzm_err));
				return;
			}

			queryCustomer();
			break;
		default:
			break;
		}
	}

	private String mCheckCode = "";
	private String phoneNumber = "";

	// 查询客户是存在
	private void queryCustomer() {
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		// The query runs off the main thread. Its result is expected as a handle_querycustomer
		// message on mHandler, which was created on the main thread and so updates the UI there.
		new Thread() {

			@Override
			public void run() {
				interfaceParam.callQueryCustomer(phoneNumber, mHandler);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is dismissed for every message, before its code is examined.
			dmissLoadingDlg();
			try {
				switch (msg.what) {

				case R.id.handle_querycustomer:
					if (msg.obj != null) {
						String b = (String) msg.obj;
						JSONObject jarry = new JSONObject(b);
						// With a null reply or a result other than "0000", nothing is shown. A key
						// missing from the JSON throws JSONException, which is only printed, so
						// the screen stays as it is.
						if ("0000".equals(jarry.getString("result_no"))) {
							// 查看自然人
							if (!Utils.isEmpty(jarry.getString("custNo"))) {

								// 说明存在
								// 判断是否存在实名认证
								String isAccount = "";
								// "Y" when the reply carries a non-empty certNo, "N" otherwise.
								// NoteAuthActivity receives it as isAccount.
								if (!Utils.isEmpty(jarry.getString("certNo"))) {
									isAccount = "Y";
								} else {
									isAccount = "N";
								}

								bundle = new Bundle();
								// A new check code is generated for each successful lookup and
								// handed on in the bundle.
								mCheckCode = Utils.genCheckCode();
								bundle.putString("mCheckCode", mCheckCode);
								bundle.putString("phoneNumber", phoneNumber);
								bundle.putString("isAccount", isAccount);
								Intent intent = new Intent();
								intent.setClass(RetrievePassActivity.this,
										NoteAuthActivity.class);
								intent.putExtra("retBundle", bundle);
								startActivity(intent);
								finish();
							} else {
								MyDirectToast.show(RetrievePassActivity.this,
										3,
										getResources().getString(R.string.phone_not_reg));
							}
						}
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	// 键盘隐藏点击屏幕其它位置
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An activity's onTouchEvent only receives touches that no child view consumed, so this
		// hides the keyboard when the user taps an empty part of the screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	};
}
