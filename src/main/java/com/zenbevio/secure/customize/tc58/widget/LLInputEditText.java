/*
 * EditText for the payment screens that can switch to an error background. Fields tagged
 * "keyboard" are typed through the on-screen LLKeyboardView rather than the system input method.
 * Focus and clicks decide whether that keyboard is attached to this field or hidden.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 支付插件的输入框：输入有误时显示红框；布局中android:tag为"keyboard"的输入框用页面上的LLKeyboardView输入，
 * 不弹出系统输入法
 */
public class LLInputEditText extends EditText {

	public LLInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The tag from XML is already set by the View constructor at this point.
		// setShowSoftInputOnFocus exists only from API 21, so older devices still show the system
		// keyboard on focus.
		if (usesCustomKeyboard() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setShowSoftInputOnFocus(false);
		}
	}

	private int resId(String name, String type) {
		return getResources().getIdentifier(name, type,
				getContext().getPackageName());
	}

	private boolean usesCustomKeyboard() {
		return "keyboard".equals(getTag());
	}

	private LLKeyboardView findKeyboard() {
		// Searches the whole window's view tree, not only this field's parent. Returns null if no
		// view with that ID exists or it is another type.
		View view = getRootView().findViewById(resId("ll_keyboardview", "id"));
		return view instanceof LLKeyboardView ? (LLKeyboardView) view : null;
	}

	/**
	 * true：红色边框表示输入有误；false：恢复正常边框
	 */
	public void setError(boolean error) {
		setBackgroundResource(resId(error ? "ll_bg_edittext_err"
				: "ll_bg_edittext", "drawable"));
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Gaining focus on a plain field hides the custom keyboard; gaining focus on a tagged
		// field attaches it to that field.
		if (focused) {
			showCustomSoftInput();
		} else if (usesCustomKeyboard()) {
			hideCustomSoftInput();
		}
	}

	@Override
	public boolean performClick() {
		// A click on a field that already has focus does not go through onFocusChanged, so the
		// keyboard is re-attached here.
		showCustomSoftInput();
		return super.performClick();
	}

	private void showCustomSoftInput() {
		LLKeyboardView keyboard = findKeyboard();
		if (keyboard == null) {
			return;
		}
		// Attaching also makes this field the keyboard's target, replacing any earlier one.
		if (usesCustomKeyboard()) {
			keyboard.attach(this);
		} else {
			keyboard.hide();
		}
	}

	/**
	 * 收起键盘（页面上的数字键盘和系统输入法）
	 */
	public void hideCustomSoftInput() {
		LLKeyboardView keyboard = findKeyboard();
		if (keyboard != null) {
			keyboard.hide();
		}
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}
}
