/*
 * Lets the user edit one profile field, the nickname when the "m_type" extra is "0" or the email
 * when it is "1", showing the old value from the "m_value" extra as a hint. Pressing save
 * validates the trimmed input and calls callUpdateCustomer on a background thread. The reply comes
 * back to mHandler on the main thread. A "0000" result updates Session and the stored config,
 * hands the new value back to the caller through setResult, and closes the screen.
 */
package net.norriria.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上送修改信息的类型 nickname(昵称)："0" ,email(邮箱)："1"
 * 
 */
public class UpdateInfoActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_mvalue;
	private ImageView iv_clear;
	private String m_type = ""; // 修改类型
	/**
	 * Starts as the old value from the intent. monifyCustomerInfo overwrites it with the typed
	 * text, and the handler later stores and returns that text.
	 */
	private String m_value = ""; // 修改内容

	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);

		setContentView(R.layout.update_info);
		m_type = getIntent().getStringExtra("m_type");
		m_value = getIntent().getStringExtra("m_value");

		initView();
	}

	private void initView() {
		initTopView();
		btn_return.setBackgroundResource(0);
		btn_return.setText("取消");
		btn_return.setTextColor(this.getResources().getColor(R.color.white));
		btn_right.setBackgroundResource(0);
		btn_right.setText("保存");
		llt_right.setVisibility(View.VISIBLE);
		tv_title.setText("修改信息");

		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		et_mvalue = (EditText) findViewById(R.id.et_mvalue);
		// The old value is only a hint, so the field starts empty. Saving a nickname without
		// typing is caught by the length check.
		et_mvalue.setHint(m_value);

		iv_clear.setOnClickListener(this);
		btn_right.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right: // 保存
			monifyCustomerInfo();
			break;
		case R.id.iv_clear: // 清除
			et_mvalue.setText("");
			et_mvalue.setHint(m_value);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改个人信息
	 */
	private void monifyCustomerInfo() {
		// Surrounding spaces are dropped before validation and sending, so " Tom " is saved as
		// "Tom".
		m_value = et_mvalue.getText().toString().trim();

		if ("1".equals(m_type) && !Utils.isEmail(m_value)) {
			MyDirectToast.show(this, 3, "请输入正确的邮箱");
		} else if ("0".equals(m_type) && m_value.length() == 0) {
			MyDirectToast.show(this, 3, "请输入昵称");
		} else {
			showLoadingDlg(this.getResources().getString(R.string.waig_dlg));
			// The network call runs off the main thread. Its JSON reply is posted to mHandler,
			// which was created on the main thread and may therefore touch views.
			new Thread() {
				public void run() {
					if ("0".equals(m_type)) { // 修改昵称
						// The two calls are the same except for where the new value goes: the
						// fifth argument for a nickname, the fourth for an email.
						interfaceParam.callUpdateCustomer("2", Session.custNo,
								"", "", m_value, affiliateBank, "", "", "",
								mHandler);
					} else if ("1".equals(m_type)) { // 修改邮箱
						interfaceParam.callUpdateCustomer("2", Session.custNo,
								"", m_value, "", affiliateBank, "", "", "",
								mHandler);
					}
				}
			}.start();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every message, before the message id is checked.
			dmissLoadingDlg();
			switch (msg.what) {
			case R.id.handle_updatecustomer: // 修改个人信息
				if (msg.obj != null) {
					try {
						String json = (String) msg.obj;
						JSONObject jarryToJob = new JSONObject(json);
						String result_no = jarryToJob.getString("result_no");
						if ("0000".equals(result_no)) {
							MyDirectToast.show(UpdateInfoActivity.this, 2,
									"保存成功");
							// This intent is never started. It only carries the saved value back
							// to the calling screen as result data.
							Intent intent = new Intent(
									UpdateInfoActivity.this,
									MyBankInfoActivity.class);
							intent.putExtra("m_value", m_value);
							if ("0".equals(m_type)) { // 修改昵称
								Session.nickName = m_value;
								ClientConfigDao.SetConfigString(
										UpdateInfoActivity.this, "nickname",
										m_value);
							} else if ("1".equals(m_type)) { // 修改邮箱
								Session.EMAIL = m_value;
								ClientConfigDao.SetConfigString(
										UpdateInfoActivity.this, "email",
										m_value);
							}
							setResult(RESULT_OK, intent);
							finish();

						} else {
							String result_description = jarryToJob
									.getString("result_description");
							MyDirectToast.show(UpdateInfoActivity.this, 1,
									result_description);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyDirectToast.show(UpdateInfoActivity.this, 1,
								"保存失败");
					}
				}
				break;
			default:
				break;
			}
		}

	};

}
