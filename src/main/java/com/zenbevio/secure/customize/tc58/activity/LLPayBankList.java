/*
 * Shows the user's bound bank cards for the current order, along with the goods name and amounts
 * read from getOrderInfo(). Tapping a card opens the pattern-lock check for it. Long-pressing a
 * card asks for confirmation and then sends an unbind request through sendRequest. The reply comes
 * back through onTransResult or onTransFailed, matched by "transcode"; on success the cached
 * "bindcard_info" list in dataCache is edited and the list is rebuilt, or the card-entry screen
 * opens once no cards remain. A title-bar popup leads to gesture or password screens. List height
 * and item scale are picked from the display's pixel size.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.customize.qihoo.IRemoteServiceCallback;
import com.zenbevio.secure.customize.tc58.adapter.BankCardListAdapter;
import com.zenbevio.secure.customize.tc58.constant.TransCode;
import com.zenbevio.secure.customize.tc58.common.BaseActivity;
import com.zenbevio.secure.customize.tc58.domain.BankCard;
import com.zenbevio.secure.customize.tc58.domain.ErrorCode;
import com.zenbevio.secure.customize.tc58.domain.PayResult;
import com.zenbevio.secure.customize.tc58.util.ActivityCollector;
import com.zenbevio.secure.customize.tc58.util.DensityUtils;
import com.zenbevio.secure.customize.tc58.util.JsonUtil;
import com.zenbevio.secure.customize.tc58.util.StringUtils2;
import com.zenbevio.secure.customize.tc58.widget.LLToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的银行卡列表
 */
public class LLPayBankList extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private TextView titleText, mobileText, chargeMoneyText, payMoneyText,
			introText;

	private TextView bankListTopTitle, returnButton, addOtherCardButton;

	private ListView bankListView;

	private ImageView rightButton;

	/**
	 * Holds scaledDensity, which includes the user's font scale. It is set in onCreate before
	 * initViews and is used for every text size passed through DensityUtils.scaleTextSize.
	 */
	private float density;

	LayoutInflater layoutInflater;

	/**
	 * Null when getBindCards returned nothing. calcListHeight reads this field, so it must be
	 * assigned before any height is computed.
	 */
	private List<BankCard> bankCards;

	/**
	 * Replaced by a new popup on every onResume. dismissPopup resets it to null, which makes the
	 * next right-button tap build a fresh popup.
	 */
	private PopupWindow popupWindow;

	private IRemoteServiceCallback callback;

	private String prePage;

	/**
	 * Set only by the long-press handler. onTransResult reads them to find the card to drop after
	 * an unbind and the card whose phone gets the SMS code.
	 */
	BankCard selectedCard;

	int selectedIndex;

	/**
	 * Parsed from "mod_passwd". Together with the two order flags, it decides whether the
	 * title-bar menu button is shown.
	 */
	int passwdMode;

	/**
	 * Stays null when no cards were bound at creation. Whenever the list has rows, it points at
	 * the adapter shown in bankListView.
	 */
	BankCardListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(getLayoutId("ll_pay_banklist"));

		prePage = getIntent().getStringExtra("turn_prepage");
		// When opened with "turn_prepage" equal to "Plugin" and a remote callback exists,
		// payEnd(false, RESULT_PAY_LOADING_FINISH) is sent unless the callback reports its loading
		// screen as hidden. Any exception here, including remote-call failures, is swallowed so
		// the screen still builds.
		try {
			callback = getRemoteCallback(callbackKey);
			if ("Plugin".equals(prePage) && callback != null) {
				if (!callback.isHideLoadingScreen()) {
					callback.payEnd(false, ErrorCode.RESULT_PAY_LOADING_FINISH
							.getRetCode());
				}
			}
		} catch (Exception e) {
			// skip
		}

		// Kept in a field because the exit, gesture and unbind dialogs all inflate their views
		// with it.
		layoutInflater = getLayoutInflater();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.scaledDensity;

		initViews();

		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume builds a new popup, so a popup nulled by dismissPopup before leaving the
		// screen exists again on return.
		popupWindow = buildMenuPopup();
	}

	private void initViews() {

		returnButton = (TextView) findViewById(getViewId("ll_return_btn"));
		returnButton.setOnClickListener(this);

		titleText = (TextView) this.findViewById(getViewId("ll_title_text"));

		mobileText = (TextView) this.findViewById(getViewId("ll_mobile_tx"));
		chargeMoneyText = (TextView) this
				.findViewById(getViewId("ll_charge_money_tx"));
		payMoneyText = (TextView) this.findViewById(getViewId("ll_pay_money_tx"));

		introText = (TextView) this.findViewById(getViewId("ll_intro_tx"));
		introText.setOnClickListener(this);

		bankListTopTitle = (TextView) this
				.findViewById(getViewId("ll_banklist_tope_title"));
		addOtherCardButton = (TextView) this
				.findViewById(getViewId("ll_add_othercard_btn"));
		addOtherCardButton.setOnClickListener(this);

		bankListView = (ListView) this.findViewById(getViewId("ll_bank_list"));

		// Both flags count as set only when the order value is exactly the string "true".
		boolean needPasswd = "true".equals(JsonUtil.getString(
				getOrderInfo(), "need_paypasswd"));
		boolean needSign = "true".equals(JsonUtil.getString(getOrderInfo(),
				"need_signcode"));

		// "mod_passwd" must hold a decimal integer, because Integer.parseInt throws
		// NumberFormatException on a null or non-numeric string.
		passwdMode = Integer.parseInt(JsonUtil.getString(getOrderInfo(), "mod_passwd"));

		// The menu button stays hidden and gets no listener unless the mode is 2, 3, 5 or 6 or one
		// of the two flags is set.
		if (passwdMode == 2 || passwdMode == 5 || passwdMode == 3
				|| passwdMode == 6 || needSign || needPasswd) {
			rightButton = (ImageView) findViewById(getViewId("ll_title_right_btn"));

			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
		}

		mobileText.setText(StringUtils2.formatText(JsonUtil.getString(getOrderInfo(),
				"name_goods")));
		chargeMoneyText.setText(JsonUtil.getString(getOrderInfo(), "info_order")
				+ "元");
		payMoneyText.setText(JsonUtil.getString(getOrderInfo(), "money_order")
				+ "元");

		int color = this.getResources().getColor(getColorId("ll_color_1"));
		// The resource color is inserted as a decimal int into a font tag, and Html.fromHtml turns
		// the tagged part into a colored span.
		String text = "支付服务由" + "<font color=" + color + ">连连钱包</font>提供支持";
		introText.setText(Html.fromHtml(text));

		returnButton.setTextSize(DensityUtils.scaleTextSize(21, density));
		chargeMoneyText.setTextSize(DensityUtils.scaleTextSize(22, density));
		payMoneyText.setTextSize(DensityUtils.scaleTextSize(22, density));
		introText.setTextSize(DensityUtils.scaleTextSize(22, density));
		addOtherCardButton.setTextSize(DensityUtils.scaleTextSize(22, density));
		bankListTopTitle.setTextSize(DensityUtils.scaleTextSize(22, density));

		// An adapter is made only for a non-empty list. With null or zero cards, the ListView
		// keeps no adapter and adapter stays null.
		bankCards = getBindCards();
		if (bankCards != null && bankCards.size() > 0) {
			adapter = new BankCardListAdapter(this,
					bankCards, calcScale());
			bankListView.setAdapter(adapter);
		}

		// This must run after bankCards is assigned, since calcListHeight sizes the list from that
		// field's card count.
		ViewGroup.LayoutParams params = bankListView.getLayoutParams();
		params.height = calcListHeight(this);
		bankListView.setLayoutParams(params);

		// The gesture prompt appears only when a sign code is required and "gesture_pwd" has not
		// been stored as true. It gets the first adapter card, or null when there is no adapter.
		if ("true".equals(JsonUtil.getString(
				getOrderInfo(), "need_signcode"))
				&& !getPrefs().getBoolean("gesture_pwd",
						false)) {
			Dialog dialog = buildGestureSettingDialog(this, layoutInflater,
					adapter != null ? adapter.getItemAt(0) : null);
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {

		// Views are told apart by id. The right button is compared last and only exists when
		// initViews made it visible.
		if (v.getId() == returnButton.getId()) {
			Dialog dialog = buildExitDialog(this,
					layoutInflater);
			dialog.show();
		} else if (v.getId() == addOtherCardButton.getId()) {
            // 点击使用其他卡支付时，则需要使用其他卡绑定  
			Intent intent = new Intent(LLPayBankList.this, LLPayBankInfo.class);
			// Marks the card-entry screen as opened from the "use another card" button; the value
			// simply repeats the key.
			intent.putExtra("othercard_pay_btn", "othercard_pay_btn");
			startActivity(intent);
        } else if (v.getId() == introText.getId()) {
            Intent intent = new Intent(this, LLAboutLL.class);
            // onActivityResult ignores every request code, so request 5 has no effect when the
            // about page returns.
            startActivityForResult(intent, 5);
        } else if (v.getId() == rightButton.getId()) {
			// After dismissPopup() sets the field to null, this tap rebuilds the popup and shows
			// it.
			if (popupWindow == null) {
                popupWindow = buildMenuPopup();
                popupWindow.showAsDropDown(rightButton);
            } else if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				return;
            } else {
				popupWindow.showAsDropDown(rightButton);
			}
		}
	}

	private void initListeners() {

		// A normal tap sends the card straight into the pay path via handleCardAction(5), which
		// opens the pattern-lock check.
		bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				BankCard bankCard = (BankCard) parent
						.getAdapter().getItem(position);
				handleCardAction(5, bankCard);

			}
		});

		// Stores the position and card before asking, because the unbind reply arrives later in
		// onTransResult with no card in it. Returning true consumes the long press, so no item
		// click follows it.
		bankListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				BankCard bankCard = (BankCard) parent
						.getAdapter().getItem(position);
				selectedIndex = position;
				selectedCard = bankCard;
				Dialog dialog = buildUnbindConfirmDialog(LLPayBankList.this,
						layoutInflater, bankCard.getAgreementno());
				dialog.show();

				return true;
			}
		});
	}

	// 5: 支付, 4: 发送验证码
	private void handleCardAction(int action, BankCard bankCard) {

		// Any action other than 5 or 4 does nothing.
		if (action == 5) {
			startPatternLockCheck(bankCard);
		} else if (action == 4) {
			// Sends the phone number bound to the card plus the short form of its card number. The
			// SMS reply handler then uses selectedCard.
			sendSmsCode(bankCard.getBind_phone(),
					StringUtils2
							.getShortCardNo(bankCard.getCard_no()));
		}
	}

	/**
	 * 跳转到手势密码验证页面
	 * 
	 * @param bankCard
	 */
	private void startPatternLockCheck(BankCard bankCard) {
		// Besides the chosen card, this passes the adapter's last item (index getCount() - 1) as
		// "BIND_FIRSTCARD". Item clicks only come from a populated list, so adapter is set
		// whenever this runs.
		Intent intent = new Intent(LLPayBankList.this,
				LLPayCheckPatternLock.class);
		intent.putExtra("PAY_CARD_REQ", bankCard);
		intent.putExtra(
				"BIND_FIRSTCARD",
				adapter.getItemAt(adapter.getCount() - 1));
		startActivity(intent);
	}

	/**
	 * 解绑安全卡
	 * 
	 * @param oid_agreenment
	 */
	private void unbindCard(String oid_agreenment) {
		// The request carries the agreement number, the user's "oid_userno" and the remove
		// transcode. sendRequest shows the processing text, and the reply is routed by transcode
		// to onTransResult or onTransFailed.
		JSONObject json = new JSONObject();
		JsonUtil.put(json, "agreementno",
				oid_agreenment);
		JsonUtil.put(json, "oid_userno", JsonUtil
				.getString(getUserInfo(), "oid_userno"));
		JsonUtil.put(json, "transcode",
				TransCode.TRANS_BANKCARD_REMOVE.code);
		sendRequest(json, getResources()
				.getString(getStringId("ll_unbind_processing")));
	}

	/**
	 * 发送验证码
	 * 
	 * @param tno
	 */
	private void sendSmsCode(String tno, String short_bankcard) {
		// Builds the verify-code request from the user number, the bound phone and the short card
		// number. Its reply, like the unbind reply, is matched by transcode.
		JSONObject json = new JSONObject();
		JsonUtil.put(json, "oid_userno", JsonUtil
				.getString(getUserInfo(), "oid_userno"));
		JsonUtil.put(json, "tno_smscd", tno);
		JsonUtil.put(json, "short_bankcard", short_bankcard);
		JsonUtil.put(json, "transcode",
				TransCode.TRANS_VERIFYCODE_SEND.code);
		sendRequest(
				json,
				getResources().getString(
						getStringId("ll_sendsms_processing")));
	}

	@Override
	public void onTransResult(JSONObject jsonObject) {

		// A successful unbind re-reads the cached card list instead of using the field, then edits
		// that list and stores it back under "bindcard_info".
		if (TransCode.TRANS_BANKCARD_REMOVE.code.equals(JsonUtil
				.getString(jsonObject, "transcode"))) {
			List<BankCard> bankCards = getBindCards();
			if (bankCards == null) {
				// 这种情况应该不会发生，解绑时，银行卡不会为空
				bankCards = new ArrayList<BankCard>();
				dataCache.put("bindcard_info", bankCards);
				Intent intent = new Intent(LLPayBankList.this, LLPayBankInfo.class);
				startActivity(intent);
			} else {
				// Drops the long-pressed position. For example, with three cards and index 1
				// pressed, two remain and the adapter is rebuilt. With one card, the list becomes
				// empty, an empty list is cached, and the card-entry screen opens.
				if (bankCards.size() > 0) {
					bankCards.remove(selectedIndex);
				}
				if (bankCards.size() == 0) {
					bankCards = new ArrayList<BankCard>();
					dataCache.put("bindcard_info", bankCards);
					Intent intent = new Intent(LLPayBankList.this, LLPayBankInfo.class);
					startActivity(intent);
				} else {
					dataCache.put("bindcard_info", bankCards);
					adapter = new BankCardListAdapter(this,
							bankCards, calcScale());
					// The field must be updated before calcListHeight runs, because that method
					// counts the field's cards to pick the new height.
					this.bankCards = bankCards;
					bankListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					ViewGroup.LayoutParams params = bankListView.getLayoutParams();
					params.height = calcListHeight(this);
					bankListView.setLayoutParams(params);
				}
			}
		} else if (TransCode.TRANS_VERIFYCODE_SEND.code
				.equals(JsonUtil.getString(jsonObject, "transcode"))) {
			// Once the code is sent, opens SMS verification for the long-pressed card as a
			// "bind_pay", passing its bound phone number.
			Intent intent = new Intent(LLPayBankList.this,
					LLPayAuthSMS.class);
			intent.putExtra("intent_bound_phonenumb",
					selectedCard.getBind_phone());
			intent.putExtra("pay_type",
					"bind_pay");
			intent.putExtra("PAY_CARD_REQ", selectedCard);
			startActivity(intent);
		}
	}

	@Override
	public void onTransFailed(JSONObject jsonObject) {
		// Base handling always runs first. A ret_code of "999998" is then returned to the caller
		// as PAY_TIMEOUT, every activity in ActivityCollector is finished, and the transcode
		// toasts are skipped.
		super.onTransFailed(jsonObject);
		if ("999998".equals(JsonUtil.getString(jsonObject, "ret_code"))) {
			returnPayResult(new PayResult(ErrorCode.PAY_TIMEOUT));
			ActivityCollector.finishAll();
			return;
		}
		// Only the unbind and send-code transcodes get a centered toast. Failures with any other
		// transcode get only the base handling.
		if (TransCode.TRANS_BANKCARD_REMOVE.code.equals(JsonUtil
				.getString(jsonObject, "transcode"))) {
			LLToast.makeText(LLPayBankList.this, LLPayBankList.this
					.getResources().getString(getStringId("ll_unbind_failure")),
					Toast.LENGTH_LONG, Gravity.CENTER).show();
		} else if (TransCode.TRANS_VERIFYCODE_SEND.code
				.equals(JsonUtil.getString(jsonObject, "transcode"))) {
			LLToast.makeText(LLPayBankList.this, LLPayBankList.this
					.getResources().getString(getStringId("ll_sendsms_failure")),
					Toast.LENGTH_LONG, Gravity.CENTER).show();
		}
	}

	@Override
	public JSONObject parseResponse(String jsonStr) {
		// 解析返回
		super.parseResponse(jsonStr);
		// The base parser runs first, but its result is discarded. An empty body returns null; any
		// other body goes through JsonUtil.parse.
		if (StringUtils2.isEmpty(jsonStr)) {
			// 返回数据异常
			return null;
		}
		JSONObject jsonObject = JsonUtil.parse(jsonStr);
		return jsonObject;
	}

	/**
	 * 按钮响应事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		// The back key is intercepted: the exit dialog is shown and super is not called, so the
		// activity is not finished here. Every other key goes to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Dialog dialog = buildExitDialog(this,
					layoutInflater);
			dialog.show();
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Every request code, including 1 from gesture setting and 5 from the about page, falls to
		// the empty default, and super is not called.
		switch (requestCode) {
        default:
            break;
        }
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
	}

	/**
	 * 跳转到手势登陆设置时显示的对话框
	 * 
	 * @param context
	 * @param inflater
	 * @param bankCard
	 */
	public Dialog buildGestureSettingDialog(final Context context,
			LayoutInflater inflater, final BankCard bankCard) {
		final View dialogView = inflater.inflate(
				getLayoutId("ll_confirm_dialog"),
				(ViewGroup) findViewById(getViewId("ll_confirm_parentPanel")));

		TextView title = (TextView) dialogView
				.findViewById(getViewId("ll_confirm_dialog_title"));

		LinearLayout rememberPanel = (LinearLayout) dialogView
				.findViewById(getViewId("ll_confirm_cb"));
		// Only this dialog shows the "remember" checkbox row; the unbind dialog built from the
		// same layout leaves it as the layout defines it.
		rememberPanel.setVisibility(View.VISIBLE);

		final CheckBox rememberCheckBox = (CheckBox) dialogView
				.findViewById(getViewId("ll_confirm_remember_cb"));

		final Button closeBtn = (Button) dialogView
				.findViewById(getViewId("ll_confirm_button1"));
		final Button okBtn = (Button) dialogView
				.findViewById(getViewId("ll_confirm_button2"));
		TextView gestureSettingsMessage = (TextView) dialogView
				.findViewById(getViewId("ll_confirm_message"));

		gestureSettingsMessage.setText(this.getResources().getString(
				getStringId("ll_settting_gesture_msg")));

		// The variable names do not match the labels. okBtn (button2) shows the close text and
		// saves the checkbox, while closeBtn (button1) shows the setting text and opens gesture
		// setting.
		okBtn.setText(getStringId("ll_btn_close"));
		closeBtn.setText(getStringId("ll_settting_btn"));

		title.setTextSize(DensityUtils.scaleTextSize(30, density));
		gestureSettingsMessage.setTextSize(DensityUtils.scaleTextSize(27,
				density));
		okBtn.setTextSize(DensityUtils.scaleTextSize(27, density));
		closeBtn.setTextSize(DensityUtils.scaleTextSize(27, density));

		final Dialog dialog = new Dialog(context,
				getStyleId("ll_accredit_popupwindow_Dialog"));

		dialog.setContentView(dialogView);

		okBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the checkbox state under "gesture_pwd". If ticked, the check in initViews
				// skips this dialog on later visits; if unticked, false is stored and the dialog
				// returns.
				getPrefs()
						.edit()
						.putBoolean("gesture_pwd",
								rememberCheckBox.isChecked()).apply();
				dialog.dismiss();
			}
		});

		closeBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						LLPayGestureSetting.class);
				// Request code 1 is ignored by onActivityResult, so the dialog is simply dismissed
				// after the setting screen starts.
				startActivityForResult(intent, 1);

				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * 解除银行卡绑定
	 * 
	 * @param oid_agreenment
	 */
	public Dialog buildUnbindConfirmDialog(Context context,
			LayoutInflater inflater, final String oid_agreenment) {
		final View dialogView = inflater.inflate(
				getLayoutId("ll_confirm_dialog"),
				(ViewGroup) findViewById(getViewId("ll_confirm_parentPanel")));

		TextView title = (TextView) dialogView
				.findViewById(getViewId("ll_confirm_dialog_title"));

		final Button cancelBtn = (Button) dialogView
				.findViewById(getViewId("ll_confirm_button1"));
		final Button sureBtn = (Button) dialogView
				.findViewById(getViewId("ll_confirm_button2"));
		TextView message = (TextView) dialogView.findViewById(getViewId("ll_confirm_message"));
		// Left-aligns the message with fixed margins; LayoutParams margins are read as pixels, so
		// they do not scale with density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT;
		params.leftMargin = 18;
		params.bottomMargin = 20;
		params.topMargin = 20;
		message.setLayoutParams(params);

		message.setText(this.getResources().getString(
				getStringId("ll_unbind_dialog_msg")));

		// As in the gesture dialog, labels and names are crossed. sureBtn (button2) shows the
		// cancel text and only dismisses, while cancelBtn (button1) shows the OK text and triggers
		// the unbind.
		sureBtn.setText(getStringId("ll_btn_cancel"));
		cancelBtn.setText(getStringId("ll_btn_ok"));

		title.setTextSize(DensityUtils.scaleTextSize(30, density));
		message.setTextSize(DensityUtils.scaleTextSize(27, density));
		sureBtn.setTextSize(DensityUtils.scaleTextSize(27, density));
		cancelBtn.setTextSize(DensityUtils.scaleTextSize(27, density));

		final Dialog dialog = new Dialog(context,
				getStyleId("ll_accredit_popupwindow_Dialog"));

		dialog.setContentView(dialogView);

		sureBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent before the dialog closes. Its outcome arrives later through
				// onTransResult or onTransFailed.
				unbindCard(oid_agreenment);
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * 创建手势弹出菜单
	 */
	protected PopupWindow buildMenuPopup() {
		// Inflated with no parent, so the popup's WRAP_CONTENT size comes from the menu layout
		// itself.
		View popupView = getLayoutInflater().inflate(
				getLayoutId("ll_setpattern_popup_menu"), null,
				false);

		final Button setGestureBtn = (Button) popupView
				.findViewById(getViewId("ll_set_pattern_btn"));
		final Button findPasswdBtn = (Button) popupView
				.findViewById(getViewId("ll_find_pattern_btn"));

		final PopupWindow popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点击周围就会消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(getStyleId("ll_animationFade"));// 设置动画
		popupWindow.update();// 刷布局 跟新状态 再次使用此实例的时候
		// getContentView() returns popupView, so both calls register the same listener on one
		// view. Through onTouch, a touch that reaches it dismisses the popup and nulls the field.
		popupWindow.getContentView().setOnTouchListener(this);
		popupView.setOnTouchListener(this);

		popupView.setBackgroundDrawable(new BitmapDrawable());

		// The menu key closes the popup through dismissPopup, which also nulls the field so the
		// next right-button tap rebuilds it.
		popupView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
					dismissPopup();
					return true;
				}

				return false;
			}
		});
		// "need_signcode" decides which button works. If true, only gesture setting is enabled;
		// otherwise only the find-password button is. The disabled button is greyed with the
		// "ll_btn_othercard" color.
		boolean needSingCode = "true".equals(JsonUtil.getString(
				getOrderInfo(), "need_signcode"));
		if (needSingCode) {
			setGestureBtn.setEnabled(true);
			findPasswdBtn.setEnabled(false);
			findPasswdBtn.setTextColor(getResources().getColor(getColorId("ll_btn_othercard")));
		} else {
			setGestureBtn.setEnabled(false);
			findPasswdBtn.setEnabled(true);
			setGestureBtn.setTextColor(getResources().getColor(getColorId("ll_btn_othercard")));
		}
		setGestureBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LLPayBankList.this,
						LLPayGestureSetting.class);
				startActivity(intent);
				// Dismisses the window directly without nulling the field, so a later right-button
				// tap shows this same popup again.
				popupWindow.dismiss();
			}
		});

		findPasswdBtn
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The flag is re-read at click time to choose between the
						// password-recovery screen and the pipe-code setting screen.
						boolean needSingCode = "true"
								.equals(JsonUtil.getString(
										getOrderInfo(), "need_signcode"));

						Intent intent = null;
						if (needSingCode) {
							intent = new Intent(LLPayBankList.this,
									LLPayFindPassword.class);
						} else {
							intent = new Intent(LLPayBankList.this,
									LLPaySetPipeCode.class);
						}
						startActivity(intent);
						popupWindow.dismiss();
					}
				});

		return popupWindow;
	}

	/**
	 * 销毁弹出框
	 */
	final void dismissPopup() {
		// Acts only on a showing popup. It clears focusability, dismisses, and drops the
		// reference, so onClick and onResume build a new one.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.setFocusable(false);
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch is not consumed after the popup is closed.
		dismissPopup();
		return false;
	}

	/**
	 * 计算列表所需的高度
	 * 
	 * @param context
	 */
	private int calcListHeight(LLPayBankList context) {
		// Picks a height from the display's pixel height and the card count, with fixed tables for
		// 800, 854, 960, 1184 and 1280 pixels and one case for 480 or less. For example, 800 with
		// two cards gives 177, 1280 with five gives 570, 1920 gives 340 for any count, and a null
		// list gives 100. The result goes directly into LayoutParams.height, which Android reads
		// as pixels.
		Display display = getWindow().getWindowManager().getDefaultDisplay();

		int listHeight = 88;
		int count = 1;
		if (bankCards == null) {
			listHeight = 100;
		} else {
			// On short screens, an empty but non-null list has a count of 0, not 1, so it also
			// takes the 117 branch.
			if (display.getHeight() <= 480) {
				count = bankCards.size();

				if (count == 1) { // 一张卡最多需要 58 dp 两张卡 117dp
					listHeight = 58;
				} else {
					listHeight = 117;
				}
			} else if (display.getHeight() == 800) { // WVGA
				count = bankCards.size();

				if (count == 1) {
					listHeight = 88;
				} else if (count == 2) {
					listHeight = 177;
				} else {
					listHeight = 266;
				}
			} else if (display.getHeight() == 854) { // FWVGA
				count = bankCards.size();

				if (count == 1) {
					listHeight = 88;
				} else if (count == 2) {
					listHeight = 177;
				} else if (count == 3) {
					listHeight = 266;
				} else {
					listHeight = 310;
				}
			} else if (display.getHeight() == 960) { // IPHONE
				count = bankCards.size();

				if (count == 1) {
					listHeight = 88;
				} else if (count == 2) {
					listHeight = 177;
				} else if (count == 3) {
					listHeight = 266;
				} else {
					listHeight = 467;
				}
			} else if (display.getHeight() == 1184) {
				count = bankCards.size();

				if (count == 1) {
					listHeight = 116;
				} else if (count == 2) {
					listHeight = 233;
				} else if (count == 3) {
					listHeight = 350;
				} else {
					listHeight = 467;
				}
			} else if (display.getHeight() == 1280) {
				count = bankCards.size();

				if (count == 1) {
					listHeight = 116;
				} else if (count == 2) {
					listHeight = 233;
				} else if (count == 3) {
					listHeight = 350;
				} else if (count == 4) {
					listHeight = 467;
				} else {
					listHeight = 570;
				}
			} else {
				listHeight = 340;
			}
		}
		return listHeight;
	}

	private float calcScale() {
		// The density dpi is floored at 200, then the factor is chosen by display pixel width.
		// Widths of 320 or less give 1.2, 481 to 640 give dpi times 0.85 divided by 160, and 641
		// to 720 give a fixed 1.7. For example, 480 dpi on a 1080-wide screen gives 480 * 0.85 /
		// 160 = 2.55.
		float width = getDensityDpi();
		float scale = 200;
		if (width < scale)
			width = scale;
		Display display = getWindow().getWindowManager().getDefaultDisplay();

		float retValue = 1.5f;
		if (display.getWidth() <= 320) {
			retValue = 1.2f;
		} else if (display.getWidth() <= 480) { // WVGA
			retValue = 1.3f;
		} else if (display.getWidth() <= 540) {
			// At 160 dpi, the floor lifts the value to 200, giving 200 * 0.85 / 160 = 1.0625 for
			// this band and every other band that uses the formula.
			retValue = (float) (width * 0.85 / 160.0);
		} else if (display.getWidth() <= 640) {
			retValue = (float) (width * 0.85 / 160.0);
		} else if (display.getWidth() <= 720) {
			retValue = 1.7f;
		} else if (display.getWidth() <= 800) {
			retValue = (float) (width * 0.85 / 160.0);
		} else if (display.getWidth() <= 960) {
			retValue = (float) (width * 0.85 / 160.0);
		} else {
			retValue = (float) (width * 0.85 / 160.0);
		}
		return retValue;

	}
}
