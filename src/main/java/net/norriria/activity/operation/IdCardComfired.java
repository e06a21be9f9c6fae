/*
 * Collects a real name and ID card number, checks them, and submits them to a remote save call,
 * then records the confirmed identity. Taps reach onClick, which validates both fields before
 * monifyCustomerInfo shows a loading dialog and passes mHandler to interfaceParam. The reply
 * arrives in mHandler as a JSON string. On success it writes the name, number and certified flag
 * into Session and ClientConfigDao, sets the activity result and closes. While the user types,
 * tv_idcardno mirrors the ID number, and any touch hides it and the soft keyboard.
 */
package net.norriria.activity.operation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善实名认证信息
 */
public class IdCardComfired extends BaseActivity {
	private Button btn_next;
	private EditText et_name;
	private EditText et_idcardno;
	private TextView tv_idcardno;
	private LinearLayout bank_md;
	private LinearLayout bank_pd;
	private Button btn_return;

	/**
	 * Filled from the inputs on each btn_next click and read again in mHandler, so the values
	 * stored are the ones that were submitted.
	 */
	private String realname;
	private String idcardno;

	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idcard_comfired);

		// initView must run first because initListenter uses the views it looks up.
		initView();
		initValue();
		initListenter();
	}

	private void initView() {

		btn_next = (Button) findViewById(R.id.btn_next);

		et_name = (EditText) findViewById(R.id.et_name);
		et_idcardno = (EditText) findViewById(R.id.et_idcardno);
		tv_idcardno = (TextView) findViewById(R.id.tv_idcardno);

		bank_md = (LinearLayout) findViewById(R.id.bank_md);
		bank_pd = (LinearLayout) findViewById(R.id.bank_pd);

		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("填写实名信息");

	}

	private void initValue() {

	}

	private void initListenter() {

		formatStrDisplay(tv_idcardno);

		btn_next.setOnClickListener(this);

		bank_md.setOnClickListener(this);
		bank_pd.setOnClickListener(this);

		// Every edit copies the whole ID number text into tv_idcardno and shows it;
		// dispatchTouchEvent hides it again on the next touch.
		et_idcardno.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {// 自动格式化字符串
				tv_idcardno.setText(et_idcardno.getText().toString());
				tv_idcardno.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:

			realname = et_name.getText().toString();
			idcardno = et_idcardno.getText().toString();

			// Checks stop at the first failure, name before number, each showing one toast and
			// returning without a network call.
			if (Utils.IsNullOrEmpty(realname)) {
				MyDirectToast.show(IdCardComfired.this, 3, "请输入您的真实姓名");
				return;
			} else if (Utils.IsNullOrEmpty(idcardno)) {
				MyDirectToast.show(IdCardComfired.this, 3, "请输入身份证号码");
				return;
			} else {
				try {
					new IDCard();// 校验身份证合法性
					// IDCard.IDCardValidate returns an empty string for an accepted number and a
					// message otherwise, and that message is shown as is. If validation throws,
					// the stack trace is printed and submission still goes ahead.
					if (!"".equals(IDCard.IDCardValidate(idcardno))) {
						MyDirectToast.show(IdCardComfired.this, 3, IDCard.IDCardValidate(idcardno));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				monifyCustomerInfo();
			}
			break;
		case R.id.btn_return:
			finish();
			break;
		// bank_md and bank_pd act as clear buttons for the name and number fields respectively.
		case R.id.bank_md:
			et_name.setText("");
			break;
		case R.id.bank_pd:
			et_idcardno.setText("");
			break;

		case R.id.llt_left:
			finish();
			break;
		default:
			break;
		}
	}

	/** 实名认证接口调用 **/
	private void monifyCustomerInfo() {
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		// The reply is handled asynchronously in mHandler under R.id.handle_savecainfo.
		interfaceParam.callSaveCaInfoFace(affiliateBank, Session.custNo, realname, "0", idcardno, mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every message, whatever its what value.
			dmissLoadingDlg();
			switch (msg.what) {
			/** 保存实名信息接口 **/
			case R.id.handle_savecainfo:
				// An empty reply ends quietly with the dialog closed and the screen left open.
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject json1 = new JSONObject(msg.obj.toString());
						if (json1.getString("result_no").equals("0000")) {
							MyDirectToast.show(IdCardComfired.this, 2, "保存成功");

							Session.custName = realname;
							Session.custCertNo = idcardno;
							Session.certifyState = "Y";// “Y”：已认证

							ClientConfigDao.SetConfigString(IdCardComfired.this, "custname", Session.custName);
							ClientConfigDao.SetConfigString(IdCardComfired.this, "certno", Session.custCertNo);
							ClientConfigDao.SetConfigString(IdCardComfired.this, "caflag", Session.certifyState);

							// -1 is Activity.RESULT_OK, telling the caller the identity was saved.
							IdCardComfired.this.setResult(-1);
							finish();
						} else {
							// Any other result code shows the server's result_description.
							// Malformed JSON or a missing key lands in the catch and shows a
							// generic failure.
							MyDirectToast.show(IdCardComfired.this, 1, json1.getString("result_description"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						MyDirectToast.show(IdCardComfired.this, 1, "保存失败");
					}
				}

				break;

			default:
				break;
			}
		}
	};

	/** 点击隐藏键盘 **/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs on every touch before super dispatches it, so the tap still reaches its target view
		// after the keyboard is hidden.
		tv_idcardno.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focused = getCurrentFocus();
		if (focused != null) {
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}

}
