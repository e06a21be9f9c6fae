/*
 * Collects a new bank card's details on a debit or credit tab, checks them, and asks for an SMS
 * verification code before opening LLPayAuthSMS with the card. onCreate binds the views, attaches
 * listeners that each receive this activity, and builds the bank list adapters from the card
 * cache; the bank buttons show those adapters in dialogs. validateInputs checks the checked tab's
 * fields, requestSmsCode either reuses a recent code or sends TRANS_VERIFYCODE_SEND through
 * sendRequest, and onTransResult saves the send time and starts the SMS page with request code 3.
 * lastSmsHash and the stored send time together decide whether a new code is sent, and nextButton
 * is disabled while a send is pending.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbevio.secure.customize.qihoo.IRemoteServiceCallback;
import com.zenbevio.secure.customize.tc58.adapter.BankCardItemAdapter;
import com.zenbevio.secure.customize.tc58.common.BaseActivity;
import com.zenbevio.secure.customize.tc58.constant.TransCode;
import com.zenbevio.secure.customize.tc58.domain.BankCard;
import com.zenbevio.secure.customize.tc58.domain.BankCardCacheManager;
import com.zenbevio.secure.customize.tc58.domain.BankCardItem;
import com.zenbevio.secure.customize.tc58.domain.ErrorCode;
import com.zenbevio.secure.customize.tc58.domain.PayResult;
import com.zenbevio.secure.customize.tc58.util.ActivityCollector;
import com.zenbevio.secure.customize.tc58.util.DateNameChecker;
import com.zenbevio.secure.customize.tc58.util.DensityUtils;
import com.zenbevio.secure.customize.tc58.util.IdCardValidator;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;
import com.zenbevio.secure.customize.tc58.util.Md5Util;
import com.zenbevio.secure.customize.tc58.util.StringUtils2;
import com.zenbevio.secure.customize.tc58.widget.LLCustomerDatePickerDialog;
import com.zenbevio.secure.customize.tc58.widget.LLDatePickerDialog;
import com.zenbevio.secure.customize.tc58.widget.LLInputEditText;
import com.zenbevio.secure.customize.tc58.widget.LLKeyboardView;
import com.zenbevio.secure.customize.tc58.widget.LLToast;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class LLPayBankInfo extends BaseActivity {

	/**
	 * The order of steps matters: the layout must be set before bindViews looks up views, and
	 * scaledDensity must be read before bindViews sizes text and before loadBankCards passes it to
	 * the adapters. layoutInflater must also be set before any dialog is built.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(getLayoutId("ll_pay_main"));
		// The extra is null when absent; the constant-first equals below treats null as not
		// "Plugin".
		turnPrePage = getIntent().getStringExtra("turn_prepage");
		try {
			// Any exception from the callback lookup or from the callback is swallowed, so the
			// page still opens. When the page is reached from "Plugin" and the callback does not
			// hide its loading screen, payEnd reports RESULT_PAY_LOADING_FINISH with a false flag.
			remoteCallback = getRemoteCallback(callbackKey);
			if ("Plugin".equals(turnPrePage) && remoteCallback != null) {
				if (!remoteCallback.isHideLoadingScreen()) {
					remoteCallback.payEnd(false, ErrorCode.RESULT_PAY_LOADING_FINISH.getRetCode());
				}
			}
		} catch (Exception e) {
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		layoutInflater = getLayoutInflater();
		scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		bindViews();
		bindListeners();
		loadBankCards();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapters stay null if onCreate stopped before loadBankCards, so each is checked
		// before it releases its bitmaps.
		if (debitAdapter != null) {
			debitAdapter.recycleBitmaps();
		}
		if (creditAdapter != null) {
			creditAdapter.recycleBitmaps();
		}
	}

	/**
	 * Every view is looked up by resource name through getViewId, so the layout set in onCreate
	 * must contain each of these names.
	 */
	private void bindViews() {
		keyboardView = (LLKeyboardView) findViewById(getViewId("ll_keyboardview"));
		returnButton = (TextView) findViewById(getViewId("ll_return_btn"));
		titleText = (TextView) findViewById(getViewId("ll_title_text"));
		mobileTitleText = (TextView) findViewById(getViewId("ll_mobile_title"));
		mobileText = (TextView) findViewById(getViewId("ll_mobile_tx"));
		chargeTitleText = (TextView) findViewById(getViewId("ll_charge_title"));
		chargeMoneyText = (TextView) findViewById(getViewId("ll_charge_money_tx"));
		payMoneyTitleText = (TextView) findViewById(getViewId("ll_pay_monty_title"));
		payMoneyText = (TextView) findViewById(getViewId("ll_pay_money_tx"));
		cardTabGroup = (RadioGroup) findViewById(getViewId("ll_card_tab_rg"));
		nextButton = (Button) findViewById(getViewId("ll_next_btn"));
		debitCardRadio = (RadioButton) findViewById(getViewId("ll_debit_card_rbtn"));
		creditCardRadio = (RadioButton) findViewById(getViewId("ll_credit_card_rbtn"));
		debitInfoLayout = (LinearLayout) findViewById(getViewId("ll_debitcard_info_layout"));
		creditInfoLayout = (LinearLayout) findViewById(getViewId("ll_creditcard_info_layout"));
		debitBankButton = (Button) findViewById(getViewId("ll_select_debitbank_button"));
		creditBankButton = (Button) findViewById(getViewId("ll_select_creditbank_button"));
		debitCardNoInput = (LLInputEditText) findViewById(getViewId("ll_debit_et_bankcard_no"));
		debitIdCardInput = (LLInputEditText) findViewById(getViewId("ll_debit_et_id_card"));
		debitPhoneInput = (LLInputEditText) findViewById(getViewId("ll_debit_et_bind_phone"));
		creditCardNoInput = (LLInputEditText) findViewById(getViewId("ll_credit_et_bankcard_no"));
		creditIdCardInput = (LLInputEditText) findViewById(getViewId("ll_credit_et_id_card"));
		creditPhoneInput = (LLInputEditText) findViewById(getViewId("ll_credit_et_bind_phone"));
		creditValidateInput = (LLInputEditText) findViewById(getViewId("ll_credit_et_validate"));
		creditCvv2Input = (LLInputEditText) findViewById(getViewId("ll_credit_et_cvv2_code"));
		creditEndDateText = (TextView) findViewById(getViewId("ll_credit_end_date_value"));
		creditBackupCheckBox = (CheckBox) findViewById(getViewId("ll_creditcard_backup_cb"));
		debitBackupCheckBox = (CheckBox) findViewById(getViewId("ll_debitcard_backup_cb"));
		debitIntroText = (TextView) findViewById(getViewId("ll_debit_intro_tx"));
		creditIntroText = (TextView) findViewById(getViewId("ll_credit_intro_tx"));
		// The resolved color int is inserted into the font tag of both intro texts.
		int color = getResources().getColor(getColorId("ll_color_1"));
		debitIntroText.setText(Html.fromHtml("支付服务由<font color=" + color + ">连连钱包</font>提供支持"));
		creditIntroText.setText(Html.fromHtml("支付服务由<font color=" + color + ">连连钱包</font>提供支持"));
		// The goods name and the two amounts come from the shared order JSON under name_goods,
		// info_order and money_order. The amounts get the currency suffix appended.
		mobileText.setText(StringUtils2.formatText(JsonUtil.getString(BaseActivity.getOrderInfo(),
				"name_goods")));
		chargeMoneyText.setText(new StringBuilder(String.valueOf(
				JsonUtil.getString(BaseActivity.getOrderInfo(),
						"info_order")))
				.append("元").toString());
		payMoneyText.setText(new StringBuilder(String.valueOf(
				JsonUtil.getString(BaseActivity.getOrderInfo(),
						"money_order")))
				.append("元").toString());
		// 0 is View.VISIBLE.
		creditInfoLayout.setVisibility(0);
		// The next button starts disabled and shows the disabled color.
		nextButton.setEnabled(false);
		nextButton.setTextColor(getResources().getColor(
				getColorId("ll_next_btn_unable")));
		// Each base size is passed through DensityUtils.scaleTextSize with the display's
		// scaledDensity, so text scales with the user's font setting.
		returnButton.setTextSize(DensityUtils.scaleTextSize(21F, scaledDensity));
		mobileTitleText.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		chargeTitleText.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		payMoneyTitleText.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		mobileText.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		chargeMoneyText.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		payMoneyText.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		debitCardRadio.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		creditCardRadio.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		debitBankButton.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		debitCardNoInput.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		debitIdCardInput.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		debitPhoneInput.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		debitIntroText.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		creditBankButton.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		creditCardNoInput.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		creditIdCardInput.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		creditPhoneInput.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		creditValidateInput.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		creditCvv2Input.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		creditIntroText.setTextSize(DensityUtils.scaleTextSize(22F, scaledDensity));
		nextButton.setTextSize(DensityUtils.scaleTextSize(27F, scaledDensity));
		// Focus goes to the debit bank button, which can only take it in touch mode, so no text
		// input holds focus when the page opens.
		debitBankButton.setFocusable(false);
		debitBankButton.setFocusableInTouchMode(true);
		debitBankButton.requestFocus();
		// Disabling long click on every input removes the long-press text selection and paste
		// menu.
		debitCardNoInput.setLongClickable(false);
		debitIdCardInput.setLongClickable(false);
		debitPhoneInput.setLongClickable(false);
		creditCardNoInput.setLongClickable(false);
		creditIdCardInput.setLongClickable(false);
		creditPhoneInput.setLongClickable(false);
		creditValidateInput.setLongClickable(false);
		creditCvv2Input.setLongClickable(false);
	}

	/**
	 * Every listener receives this activity so it can reach the fields and methods here.
	 */
	private void bindListeners() {
		returnButton.setOnClickListener(new ReturnClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
		cardTabGroup
				.setOnCheckedChangeListener(new CardTabChangeListener(this));
		debitBankButton
				.setOnTouchListener(new DebitBankTouchListener(this));
		creditBankButton
				.setOnTouchListener(new CreditBankTouchListener(this));
		debitCardNoInput
				.addTextChangedListener(new DebitCardNoWatcher(this));
		creditCardNoInput
				.addTextChangedListener(new CreditCardNoWatcher(this));
		debitIdCardInput
				.addTextChangedListener(new DebitIdCardWatcher(this));
		// The credit id field has its own watcher class, separate from the debit id watcher.
		creditIdCardInput
				.addTextChangedListener(new BankInfoIdTextWatcher(this));
		// debitPhoneInput gets a second watcher below, and creditCvv2Input gets two. TextView
		// calls its watchers in the order they were added.
		debitPhoneInput
				.addTextChangedListener(new CardNumberFormatter(this));
		creditPhoneInput.addTextChangedListener(new FieldFormatter(this));
		creditCvv2Input.addTextChangedListener(new ValidationWatcher(this));
		// The expiry field reacts to both focus and click, so the picker can be opened either way.
		creditValidateInput
				.setOnFocusChangeListener(new DatePickerFocusListener(this));
		creditValidateInput
				.setOnClickListener(new DatePickerClickListener(this));
		debitIntroText.setOnClickListener(new AboutClickListener(this));
		creditIntroText.setOnClickListener(new HelpClickListener(this));
		debitPhoneInput
				.addTextChangedListener(new CardNumberCompleteWatcher(this));
		creditCvv2Input
				.addTextChangedListener(new Cvv2CompleteWatcher(this));
	}

	/**
	 * Before the expiry picker opens: closes the number keyboard and the soft input.
	 */
	final void prepareDatePicker() {
		// GONE hides the custom number keyboard without keeping its space in the layout.
		keyboardView.setVisibility(View.GONE);
		hideSoftInput();
	}

	/**
	 * Focus moves from the expiry field to CVV2. setFocusableInTouchMode is needed first, or
	 * requestFocus fails while the device is in touch mode.
	 */
	final void focusCvv2Input() {
		creditValidateInput.clearFocus();
		creditCvv2Input.setFocusableInTouchMode(true);
		creditCvv2Input.requestFocus();
	}

	// Sends a log broadcast to the host app for specific partner ids only
	final void sendLogBroadcast() {
		if ("PARTNER_ID".equals("PARTNER_ID_A")
				|| "PARTNER_ID".equals("PARTNER_ID_B")) {
			Intent intent = new Intent();
			intent.setAction("com.wuba.intent.plugins.LOG_ACTION");
			intent.putExtra("page", "recharge");
			intent.putExtra("action", "payment");
			getApplicationContext().sendBroadcast(intent);
		}
	}

	/**
	 * Both adapters scale their rows with the display's scaledDensity, and their lists come from the
	 * application-wide card cache.
	 */
	protected void loadBankCards() {
		debitList = BankCardCacheManager.get(getApplicationContext())
				.getDebitList();
		// The adapters built here are reused every time a bank list dialog opens, and onDestroy
		// recycles them.
		debitAdapter = new BankCardItemAdapter(
						this, debitList,
						scaledDensity);
		creditList = BankCardCacheManager.get(getApplicationContext())
				.getCreditList();
		creditAdapter = new BankCardItemAdapter(
						this, creditList,
						scaledDensity);
	}

	/**
	 * Reports whether the checked tab's required fields are non-empty after trimming. The credit
	 * tab needs card number, id, phone and CVV2, and the expiry is not checked here. The debit tab
	 * needs card number, id and phone.
	 */
	final boolean isInputFilled() {
		String debitCardNo = debitCardNoInput.getText().toString().trim();
		String debitIdCard = debitIdCardInput.getText().toString().trim();
		String debitPhone = debitPhoneInput.getText().toString().trim();
		String creditCardNo = creditCardNoInput.getText().toString().trim();
		String creditIdCard = creditIdCardInput.getText().toString().trim();
		String creditPhone = creditPhoneInput.getText().toString().trim();
		String creditCvv2 = creditCvv2Input.getText().toString().trim();
		// && binds tighter than ||. When credit is checked, the credit conjunction decides.
		// Otherwise, when debit is not checked either, the result is true. When debit is checked,
		// the debit conjunction decides.
		return cardTabGroup.getCheckedRadioButtonId() == getViewId("ll_credit_card_rbtn") ? !StringUtils2
				.isEmpty(creditCardNo)
				&& !StringUtils2.isEmpty(creditIdCard)
				&& !StringUtils2.isEmpty(creditPhone)
				&& !StringUtils2.isEmpty(creditCvv2)
				: cardTabGroup.getCheckedRadioButtonId() != getViewId("ll_debit_card_rbtn")
						|| !StringUtils2.isEmpty(debitCardNo)
						&& !StringUtils2.isEmpty(debitIdCard)
						&& !StringUtils2.isEmpty(debitPhone);
	}

	/**
	 * Checks the checked tab's fields in a fixed order and stops at the first failure: bank
	 * choice, card number, id, phone, then the credit expiry and CVV2. A failing field gets a
	 * toast, focus and setError(true); each field that passes gets setError(false). The result is
	 * true only when every check of the tab passes, or when neither tab is checked.
	 */
	final boolean validateInputs() {
		boolean flag = false;
		String creditEndDate = creditEndDateText.getText().toString().trim();
		String creditCvv2 = creditCvv2Input.getText().toString().trim();
		// Card numbers and phones have all spaces removed, since they may be shown in spaced
		// groups. Ids and the CVV2 are only trimmed.
		String creditCardNo = creditCardNoInput.getText().toString()
				.replaceAll(" ", "");
		String creditIdCard = creditIdCardInput.getText().toString().trim();
		String creditPhone = creditPhoneInput.getText().toString()
				.replaceAll(" ", "");
		String debitIdCard = debitIdCardInput.getText().toString().trim();
		String debitCardNo = debitCardNoInput.getText().toString()
				.replaceAll(" ", "");
		String debitPhone = debitPhoneInput.getText().toString()
				.replaceAll(" ", "");
		if (cardTabGroup.getCheckedRadioButtonId() == getViewId("ll_credit_card_rbtn")) {
			// The button still showing the placeholder text means no bank was chosen. resetForm
			// writes the same text back.
			if ("请选择支付银行".equals(creditBankButton
					.getText().toString())) {
				creditBankButton.setBackgroundDrawable(getResources()
						.getDrawable(getDrawableId("ll_spinner_item_red")));
				buildConfirmDialog(this, layoutInflater).show();
			} else {
				creditBankButton.setBackgroundDrawable(getResources()
						.getDrawable(getDrawableId("ll_spinner_item")));
				// The card number must be at least 15 characters long and numeric. For example,
				// "6222 0000 0000 000" becomes 15 digits and passes, while 14 digits fail.
				if (StringUtils2.isEmpty(creditCardNo)
						|| creditCardNo.length() < 15
						|| !StringUtils2.isNumeric(creditCardNo)) {
					LLToast.makeText(
							this,
							getResources().getString(
									getStringId("ll_valid_bank_code")), 1,
							Gravity.CENTER).show();
					creditCardNoInput.setFocusable(true);
					creditCardNoInput.setFocusableInTouchMode(true);
					creditCardNoInput.requestFocus();
					creditCardNoInput.setError(true);
				} else {
					creditCardNoInput.setError(false);
					// The id is checked by IdCardValidator, and the phone by
					// DateNameChecker.isMobilePhone.
					if (!IdCardValidator.getInstance().validate(
							creditIdCard)) {
						LLToast.makeText(
								this,
								getResources().getString(
										getStringId("ll_valid_id_card")), 1,
								Gravity.CENTER).show();
						creditIdCardInput
								.setFocusable(true);
						creditIdCardInput
								.setFocusableInTouchMode(true);
						creditIdCardInput.requestFocus();
						creditIdCardInput.setError(true);
					} else {
						creditIdCardInput
								.setError(false);
						if (!DateNameChecker
								.isMobilePhone(creditPhone)) {
							LLToast.makeText(
									this,
									getResources().getString(
											getStringId("ll_valid_mobile_phone")), 1,
									Gravity.CENTER).show();
							creditPhoneInput
									.setFocusable(true);
							creditPhoneInput
									.setFocusableInTouchMode(true);
							creditPhoneInput.requestFocus();
							creditPhoneInput.setError(true);
						} else {
							creditPhoneInput.setError(false);
							// Both values are parsed against the shared calendar. calendar.get(1)
							// is Calendar.YEAR and calendar.get(2) is Calendar.MONTH, which counts
							// from zero.
							int year = StringUtils2.parseYear(
									creditEndDate, calendar);
							int month = StringUtils2.parseMonth(
									creditEndDate, calendar);
							// Expiry date must be six characters and not in the past
							if (StringUtils2
									.isEmpty(creditEndDate)
									|| creditEndDate.length() != 6
									|| year < calendar.get(1)
									|| year == calendar.get(1)
									&& month < calendar.get(2)) {
								// An expiry failure opens a message dialog instead of a toast, and
								// no field is focused or marked with an error.
								buildMessageDialog(layoutInflater, this, getResources()
										.getString(
												getStringId("ll_valid_credit_end_date")))
										.show();
							} else if (StringUtils2
									.isEmpty(creditCvv2)
									|| creditCvv2.length() < 3
									|| !StringUtils2
											.isNumeric(creditCvv2)) {
								LLToast.makeText(
										this,
										getResources()
												.getString(
														getStringId("ll_valid_credit_back_no")),
										1, Gravity.CENTER).show();
								creditCvv2Input.setFocusable(true);
								creditCvv2Input
										.setFocusableInTouchMode(true);
								creditCvv2Input.requestFocus();
								creditCvv2Input.setError(true);
							} else {
								creditCvv2Input.setError(false);
								flag = true;
							}
						}
					}
				}
			}
		} else if (cardTabGroup.getCheckedRadioButtonId() == getViewId("ll_debit_card_rbtn")) {
			// The debit branch shows the dialog before changing the background, which is the
			// reverse of the credit branch, but both steps always happen.
			if ("请选择支付银行".equals(debitBankButton
					.getText().toString())) {
				buildConfirmDialog(this, layoutInflater).show();
				debitBankButton.setBackgroundDrawable(getResources()
						.getDrawable(getDrawableId("ll_spinner_item_red")));
			} else {
				debitBankButton.setBackgroundDrawable(getResources()
						.getDrawable(getDrawableId("ll_spinner_item")));
				if (StringUtils2.isEmpty(debitCardNo)
						|| debitCardNo.length() < 15
						|| !StringUtils2.isNumeric(debitCardNo)) {
					LLToast.makeText(
							this,
							getResources().getString(
									getStringId("ll_valid_bank_code")), 1,
							Gravity.CENTER).show();
					debitCardNoInput.setFocusable(true);
					debitCardNoInput.setFocusableInTouchMode(true);
					debitCardNoInput.requestFocus();
					debitCardNoInput.setError(true);
				} else {
					debitCardNoInput.setError(false);
					if (!IdCardValidator.getInstance().validate(
							debitIdCard)) {
						LLToast.makeText(
								this,
								getResources().getString(
										getStringId("ll_valid_id_card")), 1,
								Gravity.CENTER).show();
						debitIdCardInput.setFocusable(true);
						debitIdCardInput
								.setFocusableInTouchMode(true);
						debitIdCardInput.requestFocus();
						debitIdCardInput.setError(true);
					} else {
						debitIdCardInput.setError(false);
						if (!DateNameChecker
								.isMobilePhone(debitPhone)) {
							LLToast.makeText(
									this,
									getResources().getString(
											getStringId("ll_valid_mobile_phone")), 1,
									Gravity.CENTER).show();
							debitPhoneInput.setFocusable(true);
							debitPhoneInput
									.setFocusableInTouchMode(true);
							debitPhoneInput.requestFocus();
							debitPhoneInput.setError(true);
						} else {
							debitPhoneInput.setError(false);
							flag = true;
						}
					}
				}
			}
		} else {
			// When no tab is checked, nothing is checked and the method returns true.
			flag = true;
		}
		return flag;
	}

	// Reuses a code sent within the last minute for the same phone, card and id; otherwise requests a new one
	final void requestSmsCode() {
		// All three values stay empty when neither tab is checked, and the hash then covers an
		// empty string.
		String cardNo = "";
		String idCard = "";
		String phone = "";
		if (cardTabGroup.getCheckedRadioButtonId() == getViewId("ll_credit_card_rbtn")) {
			cardNo = creditCardNoInput.getText().toString()
					.replaceAll(" ", "");
			idCard = creditIdCardInput.getText().toString().trim();
			phone = creditPhoneInput.getText().toString().replaceAll(" ", "");
		} else if (cardTabGroup.getCheckedRadioButtonId() == getViewId("ll_debit_card_rbtn")) {
			cardNo = debitCardNoInput.getText().toString()
					.replaceAll(" ", "");
			idCard = debitIdCardInput.getText().toString().trim();
			phone = debitPhoneInput.getText().toString().replaceAll(" ", "");
		}
		// The key name is used as it stands. The 0 default means no code was ever sent, and only
		// onTransResult writes this value.
		long lastSendTime = getPrefs().getLong("send_sms_by_minitus", 0L);
		// Example: a code sent at elapsed time 100000 and a request at 130000 gives 30000, which
		// is not over 60000, so the hash branches below decide. At 170000 the difference is 70000,
		// so a new code is sent whatever the hash is.
		if (lastSendTime == 0L
				|| SystemClock.elapsedRealtime() - lastSendTime > SMS_RESEND_INTERVAL_MS) {
			if (StringUtils2.isNetworkAvailable(this)) {
				// The button stays disabled while the request is pending. onTransFailed or any
				// return from the SMS page under request code 3 enables it again.
				nextButton.setEnabled(false);
				// The hash covers phone, then card number, then id, joined without separators. It
				// is stored before the request completes, while the send time is saved only in
				// onTransResult.
				lastSmsHash = (new Md5Util())
						.digest((new StringBuilder(String
								.valueOf(phone))).append(cardNo).append(idCard)
								.toString());
				// Only the short form of the card number from StringUtils2.getShortCardNo goes
				// into the request.
				sendVerifyCode(phone, StringUtils2.getShortCardNo(cardNo));
			} else {
				showNetworkError(this);
			}
		} else if (lastSmsHash
				.equals((new Md5Util())
						.digest((new StringBuilder(String
								.valueOf(phone))).append(cardNo).append(idCard)
								.toString()))) {
			// Inside the window, with unchanged details, no request is sent: the SMS page opens
			// directly with request code 3, and nextButton is not disabled on this path.
			Intent intent = new Intent(this, LLPayAuthSMS.class);
			intent.putExtra("intent_bound_phonenumb",
					phone);
			intent.putExtra("pay_type", "bind_pay");
			intent.putExtra("PAY_CARD_REQ", buildBankCard());
			startActivityForResult(intent, 3);
		} else if (StringUtils2.isNetworkAvailable(this)) {
			nextButton.setEnabled(false);
			lastSmsHash = (new Md5Util())
					.digest((new StringBuilder(String
							.valueOf(phone))).append(cardNo).append(idCard)
							.toString());
			sendVerifyCode(phone, StringUtils2.getShortCardNo(cardNo));
		} else {
			showNetworkError(this);
		}
	}

	/**
	 * Builds the card from the checked tab. When neither tab is checked, the strings stay empty,
	 * the card type becomes "1" and is_backup is not set.
	 */
	private BankCard buildBankCard() {
		String cardNo = "";
		String idCard = "";
		String phone = "";
		String bankCode = "";
		String bankName = "";
		if (cardTabGroup.getCheckedRadioButtonId() == getViewId("ll_credit_card_rbtn")) {
			cardNo = creditCardNoInput.getText().toString()
					.replaceAll(" ", "");
			idCard = creditIdCardInput.getText().toString().trim();
			phone = creditPhoneInput.getText().toString().replaceAll(" ", "");
			// StringBuilder.append(Object) writes "null" for a missing tag, so bankCode is never
			// null. The tag is expected to be set when a bank is picked.
			bankCode = (new StringBuilder())
					.append(creditBankButton.getTag()).toString();
			bankName = creditBankButton.getText().toString();
		} else if (cardTabGroup.getCheckedRadioButtonId() == getViewId("ll_debit_card_rbtn")) {
			cardNo = debitCardNoInput.getText().toString()
					.replaceAll(" ", "");
			idCard = debitIdCardInput.getText().toString().trim();
			phone = debitPhoneInput.getText().toString().replaceAll(" ", "");
			bankCode = (new StringBuilder())
					.append(debitBankButton.getTag())
					.toString();
			bankName = debitBankButton.getText().toString();
		}
		BankCard card = new BankCard();
		card.setBank_code(bankCode);
		card.setBank_name(bankName);
		card.setCard_no(cardNo);
		// "0" marks a debit card; any other state, including no tab checked, gives "1".
		card.setCard_type(cardTabGroup.getCheckedRadioButtonId() == getViewId("ll_debit_card_rbtn") ? "0"
				: "1");
		card.setBind_phone(phone);
		// CVV2 and expiry are copied from the credit fields whichever tab is checked. The CVV2 is
		// taken untrimmed.
		card.setCredit_cv2_code(creditCvv2Input.getText().toString());
		card.setCredit_valid(StringUtils2.formatCreditValid(creditEndDateText
				.getText().toString()));
		card.setId_card(idCard);
		if (cardTabGroup.getCheckedRadioButtonId() == getViewId("ll_credit_card_rbtn")) {
			card.setIs_backup(creditBackupCheckBox.isChecked());
		} else if (cardTabGroup.getCheckedRadioButtonId() == getViewId("ll_debit_card_rbtn")) {
			card.setIs_backup(debitBackupCheckBox.isChecked());
		}
		return card;
	}

	/**
	 * Builds the send-code request from the user number in the user info, the phone as tno_smscd,
	 * the short card number and the transcode. sendRequest shows the loading text while it runs.
	 */
	private void sendVerifyCode(String phone, String shortCardNo) {
		JSONObject object = new JSONObject();
		JsonUtil.put(object, "oid_userno",
				JsonUtil.getString(getUserInfo(),
						"oid_userno"));
		JsonUtil.put(object, "tno_smscd", phone);
		JsonUtil.put(object, "short_bankcard", shortCardNo);
		JsonUtil.put(object, "transcode",
				TransCode.TRANS_VERIFYCODE_SEND.code);
		sendRequest(object, getResources().getString(getStringId("ll_load_txt")));
	}

	@Override
	public void onTransResult(JSONObject object) {
		// Only a successful verification-code send is handled; other transcodes are ignored.
		if (TransCode.TRANS_VERIFYCODE_SEND.code
				.equals(JsonUtil.getString(object, "transcode"))) {
			// Saving the elapsed time here, and not when the request is sent, means a failed send
			// leaves the one-minute window closed. commit writes synchronously before the SMS page
			// opens.
			getPrefs().edit()
					.putLong("send_sms_by_minitus",
							SystemClock.elapsedRealtime()).commit();
			Intent intent = new Intent(this, LLPayAuthSMS.class);
			// buildBankCard reads the fields again at response time, so it uses whatever the
			// inputs hold then, not a copy from when the request was made.
			intent.putExtra("intent_bound_phonenumb", buildBankCard().getBind_phone());
			intent.putExtra("pay_type", "bind_pay");
			intent.putExtra("PAY_CARD_REQ", buildBankCard());
			startActivityForResult(intent, 3);
		}
	}

	@Override
	public void onTransFailed(JSONObject object) {
		// Re-enabling the button lets the user retry after the disable in requestSmsCode.
		super.onTransFailed(object);
		if (nextButton != null) {
			nextButton.setEnabled(true);
		}
		// No code was sent for the stored hash, so a retry must request a new one.
		lastSmsHash = "";
		// This one ret_code ends the whole flow: a PAY_TIMEOUT result is returned, and every
		// activity in ActivityCollector is finished.
		if ("999998".equals(JsonUtil.getString(object,
				"ret_code"))) {
			returnPayResult(new PayResult(ErrorCode.PAY_TIMEOUT));
			ActivityCollector.finishAll();
		}
	}

	@Override
	public JSONObject parseResponse(String s) {
		// The parent parser still runs first, but its result is replaced. An empty body gives
		// null, and anything else is parsed by JsonUtil.
		super.parseResponse(s);
		return StringUtils2.isEmpty(s) ? null : JsonUtil.parse(s);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Runs on every return to the page, for example back from the SMS page, so no keyboard is
		// left open.
		hideSoftInput();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		boolean flag = false;
		// 4 is KeyEvent.KEYCODE_BACK, 0 is View.VISIBLE and 8 is View.GONE. The first back press
		// only closes the custom keyboard and consumes the event.
		if (keyCode == 4) {
			if (keyboardView.getVisibility() == 0) {
				keyboardView.setVisibility(8);
				flag = true;
			} else {
				List<BankCard> cards = BaseActivity
						.getBindCards();
				// With at least one bound card, back simply finishes this page with the
				// slide-close animation. With no bound card, an exit dialog is shown instead.
				if (cards != null && cards.size() > 0) {
					finish();
					overridePendingTransition(getResources().getIdentifier(
							"ll_slide_close_enter", "anim", getPackageName()),
							getResources().getIdentifier("ll_slide_close_exit",
									"anim", getPackageName()));
				} else {
					getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					buildExitDialog(this, layoutInflater)
							.show();
					hideSoftInput();
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, keyevent);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Any result code from the SMS page re-enables the button, so the user can submit again
		// after cancelling there.
		switch (requestCode) {
		case 3:
			nextButton.setEnabled(true);
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String pay_failure_btn = intent
					.getStringExtra("pay_failure_btn");
			String othercard_pay_btn = intent
					.getStringExtra("othercard_pay_btn");
			// Either extra with one of these values clears the whole form for a fresh card entry.
			// Any other intent leaves the form untouched.
			if ("othercard_pay_btn".equals(pay_failure_btn)
					|| "return_btn".equals(pay_failure_btn)
					|| "othercard_pay_btn".equals(othercard_pay_btn)) {
				resetForm();
			}
		}
	}

	/**
	 * Pads single-digit values with a leading zero: 7 becomes "07" and 12 stays "12".
	 */
	String formatTwoDigits(int value) {
		return value < 10 ? (new StringBuilder("0")).append(value).toString()
				: (new StringBuilder(String.valueOf(value))).toString();
	}

	/**
	 * Each call inflates a new view and a new Dialog, but reuses debitAdapter. The Dialog is kept
	 * in debitBankDialog so the item and cancel listeners, which receive this activity, can reach
	 * it. Focus is cleared from the debit inputs first.
	 */
	protected void showDebitBankList() {
		debitPhoneInput.clearFocus();
		debitCardNoInput.clearFocus();
		debitIdCardInput.clearFocus();
		View contentView = ((LayoutInflater) getSystemService("layout_inflater"))
				.inflate(
						getLayoutId("ll_bank_list_popview"),
						(ViewGroup) findViewById(getViewId("ll_bank_list_view_container")));
		debitBankListView = (ListView) contentView
				.findViewById(getViewId("ll_bank_list_view"));
		debitBankListView.setAdapter(debitAdapter);
		debitBankListView.setDivider(null);
		// setSelection(0) scrolls the list back to the first bank every time the dialog opens.
		debitBankListView.setSelection(0);
		debitBankListView
				.setOnItemClickListener(new DebitBankItemClickListener(this));
		debitBankDialog = new Dialog(this, getStyleId("ll_accredit_popupwindow_Dialog"));
		debitBankDialog.setContentView(contentView);
		debitBankDialog.show();
		TextView bankListTitleTextView = (TextView) contentView
				.findViewById(getViewId("ll_banklist_title"));
		Button cancelButton = (Button) contentView
				.findViewById(getViewId("ll_button_cancel"));
		cancelButton.setOnClickListener(new DebitBankCancelListener(this));
		bankListTitleTextView.setTextSize(DensityUtils.scaleTextSize(30F, scaledDensity));
		cancelButton.setTextSize(DensityUtils.scaleTextSize(27F, scaledDensity));
	}

	/**
	 * Same flow as showDebitBankList, using creditAdapter and creditBankDialog. The CVV2 field
	 * also loses focus.
	 */
	protected void showCreditBankList() {
		creditCardNoInput.clearFocus();
		creditIdCardInput.clearFocus();
		creditPhoneInput.clearFocus();
		creditCvv2Input.clearFocus();
		View contentView = ((LayoutInflater) getSystemService("layout_inflater"))
				.inflate(
						getLayoutId("ll_bank_list_popview"),
						(ViewGroup) findViewById(getViewId("ll_bank_list_view_container")));
		creditBankListView = (ListView) contentView
				.findViewById(getViewId("ll_bank_list_view"));
		creditBankListView.setAdapter(creditAdapter);
		creditBankListView.setDivider(null);
		creditBankListView.setSelection(0);
		creditBankListView
				.setOnItemClickListener(new CreditBankItemClickListener(this));
		creditBankDialog = new Dialog(this, getStyleId("ll_accredit_popupwindow_Dialog"));
		creditBankDialog.setContentView(contentView);
		creditBankDialog.show();
		TextView bankListTitleTextView = (TextView) contentView
				.findViewById(getViewId("ll_banklist_title"));
		Button cancelButton = (Button) contentView
				.findViewById(getViewId("ll_button_cancel"));
		cancelButton.setOnClickListener(new CreditBankCancelListener(this));
		bankListTitleTextView.setTextSize(DensityUtils.scaleTextSize(30F, scaledDensity));
		cancelButton.setTextSize(DensityUtils.scaleTextSize(27F, scaledDensity));
	}

	/**
	 * Builds but does not show the "choose a bank" dialog; validateInputs shows it. Both buttons'
	 * listeners receive the Dialog so they can act on it.
	 */
	public Dialog buildConfirmDialog(Context context,
			LayoutInflater layoutInflater) {
		View contentView = layoutInflater.inflate(getLayoutId("ll_confirm_dialog"),
				(ViewGroup) findViewById(getViewId("ll_confirm_parentPanel")));
		TextView txtTitle = (TextView) contentView
				.findViewById(getViewId("ll_confirm_dialog_title"));
		Button btnOk = (Button) contentView.findViewById(getViewId("ll_confirm_button1"));
		Button btnCancel = (Button) contentView
				.findViewById(getViewId("ll_confirm_button2"));
		TextView txtMessage = (TextView) contentView
				.findViewById(getViewId("ll_confirm_message"));
		txtMessage.setText(getResources().getString(
				getStringId("ll_valid_paybank")));
		// setText(int) resolves the string resource id directly.
		btnCancel.setText(getStringId("ll_btn_cancel"));
		btnOk.setText(getStringId("ll_btn_sure"));
		txtTitle.setTextSize(DensityUtils.scaleTextSize(30F, scaledDensity));
		txtMessage.setTextSize(DensityUtils.scaleTextSize(27F, scaledDensity));
		btnCancel.setTextSize(DensityUtils.scaleTextSize(27F, scaledDensity));
		btnOk.setTextSize(DensityUtils.scaleTextSize(27F, scaledDensity));
		Dialog dialog = new Dialog(context, getStyleId("ll_accredit_popupwindow_Dialog"));
		dialog.setContentView(contentView);
		btnCancel.setOnClickListener(new ConfirmCancelListener(this, dialog));
		btnOk.setOnClickListener(new ConfirmOkListener(this, dialog));
		return dialog;
	}

	/**
	 * Writing the placeholder text back makes validateInputs treat both banks as unchosen again.
	 * Clearing each input also fires its text watchers.
	 */
	private void resetForm() {
		debitCardRadio.setClickable(true);
		debitBankButton.setText("请选择支付银行");
		creditBankButton.setText("请选择支付银行");
		debitCardNoInput.setText("");
		debitIdCardInput.setText("");
		debitPhoneInput.setText("");
		creditCardNoInput.setText("");
		creditIdCardInput.setText("");
		creditPhoneInput.setText("");
		creditValidateInput.setText("");
		creditCvv2Input.setText("");
		// On either tab, focus ends on the debit bank button, which keeps every text input
		// unfocused, as in bindViews.
		if (cardTabGroup.getCheckedRadioButtonId() == getViewId("ll_credit_card_rbtn")) {
			creditCardNoInput.clearFocus();
			creditIdCardInput.clearFocus();
			creditPhoneInput.clearFocus();
			creditCvv2Input.clearFocus();
			debitBankButton.setFocusable(false);
			debitBankButton.setFocusableInTouchMode(true);
			debitBankButton.requestFocus();
		} else if (cardTabGroup.getCheckedRadioButtonId() == getViewId("ll_debit_card_rbtn")) {
			debitBankButton.setFocusable(false);
			debitBankButton.setFocusableInTouchMode(true);
			debitBankButton.requestFocus();
			debitPhoneInput.clearFocus();
			debitCardNoInput.clearFocus();
			debitIdCardInput.clearFocus();
		}
	}

	private RadioButton creditCardRadio;
	private RadioButton debitCardRadio;
	List<BankCardItem> creditList;
	List<BankCardItem> debitList;
	LayoutInflater layoutInflater;
	private LLKeyboardView keyboardView;
	private TextView returnButton;
	private TextView titleText;
	private TextView mobileTitleText;
	private TextView mobileText;
	private TextView chargeTitleText;
	private TextView chargeMoneyText;
	private TextView payMoneyTitleText;
	private TextView payMoneyText;
	private TextView debitIntroText;
	private TextView creditIntroText;
	RadioGroup cardTabGroup;
	Button nextButton;
	LinearLayout debitInfoLayout;
	LinearLayout creditInfoLayout;
	Button debitBankButton;
	Button creditBankButton;
	LLInputEditText debitCardNoInput;
	LLInputEditText debitIdCardInput;
	LLInputEditText debitPhoneInput;
	LLInputEditText creditCardNoInput;
	LLInputEditText creditIdCardInput;
	LLInputEditText creditPhoneInput;
	LLInputEditText creditValidateInput;
	LLInputEditText creditCvv2Input;
	TextView creditEndDateText;
	/**
	 * The calendar is created once with the activity; validateInputs reads the current year and
	 * month from it.
	 */
	final Calendar calendar = Calendar.getInstance();
	private CheckBox creditBackupCheckBox;
	private CheckBox debitBackupCheckBox;
	/**
	 * Built in loadBankCards, shared by every bank list dialog, and recycled in onDestroy.
	 */
	BankCardItemAdapter debitAdapter;
	BankCardItemAdapter creditAdapter;
	private ListView debitBankListView;
	private ListView creditBankListView;
	/**
	 * Each of these is replaced every time its bank list is shown.
	 */
	Dialog debitBankDialog;
	Dialog creditBankDialog;
	LLCustomerDatePickerDialog datePickerDialog;
	/**
	 * Length of the window, in SystemClock.elapsedRealtime milliseconds, during which a code
	 * already sent for the same details is reused.
	 */
	private static final long SMS_RESEND_INTERVAL_MS = 60000L;
	/**
	 * Hash of phone, card number and id for the last requested code. It is empty at start and is
	 * reset to empty by onTransFailed.
	 */
	private String lastSmsHash = "";
	String goodsName = "";
	String orderInfo = "";
	String moneyOrder = "";
	String payTypeHint = "";
	/**
	 * Set in onCreate before any view is sized, and used for every text size and for both
	 * adapters.
	 */
	private float scaledDensity;
	private String turnPrePage;
	/**
	 * Taken from the host through callbackKey in onCreate; it stays null when the lookup fails.
	 */
	private IRemoteServiceCallback remoteCallback;
	/**
	 * The handler and the date listener are created with the activity and hold it, so they can
	 * update its fields.
	 */
	final BankInfoHandler handler = new BankInfoHandler(this);
	final LLDatePickerDialog.OnDateSetListener dateSetListener = new BankInfoDateSetListener(
			this);

}
