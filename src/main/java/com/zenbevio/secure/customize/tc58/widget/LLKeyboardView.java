/*
 * Builds a numeric keypad in code: a "done" bar, then four rows of three keys. Each key press
 * edits the text of the EditText last passed to attach. DONE hides the keypad, and DEL deletes the
 * selection or the character before the cursor.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 页面底部的数字键盘（身份证号可输入X），输入写到当前关联的输入框；平时隐藏
 */
public class LLKeyboardView extends LinearLayout {
	/**
	 * The X key sits next to 0 for ID numbers; DEL is a command, not text.
	 */
	private static final String[][] KEYS = { { "1", "2", "3" },
			{ "4", "5", "6" }, { "7", "8", "9" }, { "X", "0", "DEL" } };
	/**
	 * Set by attach. Without a target, key presses other than DONE are ignored.
	 */
	private EditText target;

	public LLKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundResource(resId("ll_bg_keyboardview", "drawable"));
		int keyHeight = getResources().getDimensionPixelSize(
				resId("ll_keyboard_height", "dimen"));
		int gap = getResources().getDimensionPixelSize(
				resId("ll_keyboard_gap", "dimen"));
		LinearLayout bar = new LinearLayout(context);
		// The DONE key is right-aligned above the digit rows.
		bar.setGravity(Gravity.RIGHT);
		bar.addView(newKey(getResources().getString(
				resId("ll_keyboard_done", "string")), "DONE"));
		addView(bar);
		for (String[] row : KEYS) {
			LinearLayout line = new LinearLayout(context);
			for (String key : row) {
				// The label shown and the key code are separate, so DEL displays as an arrow while
				// onKey still receives "DEL".
				Button button = newKey("DEL".equals(key) ? "←" : key, key);
				// Width 0 with weight 1 splits each row evenly among its three keys.
				LayoutParams params = new LayoutParams(0, keyHeight, 1);
				params.setMargins(gap, gap, gap, gap);
				line.addView(button, params);
			}
			addView(line);
		}
	}

	private int resId(String name, String type) {
		return getResources().getIdentifier(name, type,
				getContext().getPackageName());
	}

	private Button newKey(String label, final String key) {
		Button button = new Button(getContext());
		button.setText(label);
		// getDimension already returns pixels, hence COMPLEX_UNIT_PX.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(resId("ll_keyboard_textsize", "dimen")));
		button.setBackgroundResource(resId("ll_bg_key_keyboardview", "drawable"));
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onKey(key);
			}
		});
		return button;
	}

	private void onKey(String key) {
		if ("DONE".equals(key)) {
			hide();
			return;
		}
		if (target == null) {
			return;
		}
		// Selection offsets are -1 when the field has no cursor; clamping to 0 makes input go at
		// the start.
		int start = Math.max(target.getSelectionStart(), 0);
		int end = Math.max(target.getSelectionEnd(), 0);
		if ("DEL".equals(key)) {
			if (start != end) {
				// min and max handle selections made backwards, where start is greater than end.
				target.getText().delete(Math.min(start, end), Math.max(start, end));
			} else if (start > 0) {
				target.getText().delete(start - 1, start);
			}
		} else {
			// With no selection, start equals end, so this inserts at the cursor. Any character,
			// including X, goes into whichever field is attached.
			target.getText().replace(Math.min(start, end), Math.max(start, end), key);
		}
	}

	/**
	 * 显示键盘，按键输入到target
	 */
	public void attach(EditText target) {
		this.target = target;
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
