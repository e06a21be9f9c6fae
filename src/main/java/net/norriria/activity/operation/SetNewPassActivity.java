/*
 * Lets the user set a new login password for the phone number passed in the starting intent. The
 * password is sent to the server on a worker thread, and the reply is handled on the main thread.
 * Tapping the confirm button checks the field, then updateLoginPin shows a loading dialog and
 * starts the call with mHandler. mHandler dismisses the dialog, parses the JSON reply, and either
 * opens LoginActivity and finishes or shows a failure toast. A checkbox switches the field between
 * masked and visible text.
 */
package net.norriria.activity.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.view.MyDirectToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码
 */
public class SetNewPassActivity extends BaseActivity implements View.OnClickListener {
	private Button btnSure;
	private EditText etNewPass;
	private CheckBox isShowPass;
	InterfaceParam interfaceParam = new InterfaceParam();
	private String phoneNumber;
	private String pin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_pass);
		MyApplication.getInstance().addActivity(this);
		// phoneNumber is read only here; if the extra is absent it stays null and is passed on as
		// null to the update call.
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		initView();
		initListener();
	}

	private void initView() {
		this.initTopView();
		tv_title.setText(getResources().getString(R.string.set_new_pass));
		etNewPass = (EditText) findViewById(R.id.new_pass_et);
		isShowPass = (CheckBox) findViewById(R.id.new_pass_show);
		btnSure = (Button) findViewById(R.id.new_pass_sure);
	}

	private void initListener() {
		btnSure.setOnClickListener(this);
		isShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // Changing the input type moves the cursor, so both branches put the selection back
               // at the end of the text.
               if (isChecked) {
                   etNewPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                   Editable etable = etNewPass.getText();
                   Selection.setSelection(etable, etable.length());
               } else {
                   etNewPass.setInputType(InputType.TYPE_CLASS_TEXT
                           | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                   Editable etable = etNewPass.getText();
                   Selection.setSelection(etable, etable.length());
               }
           }
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.new_pass_sure:
			pin = etNewPass.getText().toString().trim();
			// Only an empty field is rejected here; a field of spaces only counts as empty. Any
			// other input starts the update.
			if (pin != null && !"".equals(pin)) {
				updateLoginPin();
			} else {
                MyDirectToast.show(this, 3, getResources().getString(R.string.input_new_pass));
            }
			break;
		default:
			break;
		}
	}
	
	/**
	 * The handler is passed to callUpdateLoginPin so the reply is handled on the thread that
	 * created it, where the dialog and toasts can be touched. Only handle_updateloginpin messages
	 * are acted on. An empty reply shows no toast, but the loading dialog is still dismissed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dmissLoadingDlg();
			switch (msg.what) {
			case R.id.handle_updateloginpin:
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject updateLoginPin = new JSONObject(msg.obj
								.toString());
						String updateLoginPinresult = updateLoginPin.getString("result_no");
						// A result_no of exactly "0000" is the only success case. Any other value,
						// a missing key or malformed JSON (JSONException) all show the same
						// result_0005 toast.
						if (updateLoginPinresult.equals("0000")) {
							MyDirectToast.show(SetNewPassActivity.this, 
									2, getResources().getString(R.string.result_0006));
							Intent intent = new Intent();
							intent.setClass(SetNewPassActivity.this, LoginActivity.class);
							startActivity(intent);
							// Finishing here means Back from the login screen does not return to
							// this form.
							SetNewPassActivity.this.finish();
						} else {
							MyDirectToast.show(SetNewPassActivity.this, 
									1, getResources().getString(R.string.result_0005));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyDirectToast.show(SetNewPassActivity.this, 
								1, getResources().getString(R.string.result_0005));
					}
				}
				break;
			}
		}
	};
	
	// 修改登录密码
	private void updateLoginPin() {
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		new Thread() {
			public void run() {
				// The field is read again on this background thread instead of reusing pin, so the
				// text sent is whatever the field holds when the thread runs.
				interfaceParam.callUpdateLoginPin(phoneNumber,
										etNewPass.getText().toString().trim(), mHandler);
			}
		}.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity hides the soft keyboard of the focused view before
		// normal touch handling.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}
}
