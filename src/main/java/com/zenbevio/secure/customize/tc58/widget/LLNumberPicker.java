/*
 * Numeric picker with a wheel, plus and minus buttons, and an editable text field, all kept in
 * sync through updateView. Button clicks and wheel changes go through helper listeners created
 * with this picker. Typed text is applied through validateInput. setRange must come first, because
 * it resets the current value and installs the wheel adapter that setCurrent's index relies on.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbevio.secure.customize.tc58.adapter.RangeWheelAdapter;

/**
 * 数值选择器（布局ll_number_picker）：滚轮显示可选值，上下按钮加减一（长按连续加减），输入框中的值在失去焦点时生效。
 * 值超出范围时从另一端接上。
 */
public class LLNumberPicker extends LinearLayout {

	/**
	 * 把值格式化成显示的文字
	 */
	public interface Formatter {
		String toString(int value);
	}

	/**
	 * 值改变时的回调
	 */
	public interface OnChangedListener {
		void onChanged(LLNumberPicker picker, int oldVal, int newVal);
	}

	/**
	 * Shared stateless instance used for two-digit month and day display.
	 */
	public static final Formatter TWO_DIGIT_FORMATTER = new TwoDigitFormatter();

	static final char[] DIGIT_CHARACTERS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9' };

	final Context mContext;
	final Handler mHandler = new Handler();
	final Runnable mRunnable = new AutoRepeatRunnable(this);
	final EditText mText;
	final WheelView mWheelView;
	final InputFilter mNumberInputFilter;
	/**
	 * When non-null, shown instead of numbers and indexed by mCurrent - mStart.
	 */
	String[] mDisplayedValues;
	int mStart;
	int mEnd;
	int mCurrent;
	/**
	 * The value before the latest changeCurrent, passed to the listener.
	 */
	int mPrevious;
	/**
	 * Both flags are cleared by the release listener when the button is lifted or the touch is
	 * cancelled.
	 */
	boolean mIncrement;
	boolean mDecrement;
	/** 长按时连续加减的间隔（毫秒） */
	long mSpeed = 300;
	private Formatter mFormatter;
	private OnChangedListener mListener;

	public LLNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(resId("ll_number_picker", "layout"),
				this, true);
		View.OnClickListener clickListener = new ClickListener(this);
		View.OnLongClickListener longClickListener = new LongClickListener(this);
		View.OnTouchListener releaseListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					mIncrement = false;
					mDecrement = false;
				}
				// Returning false lets the button's click and long-click handling still run.
				return false;
			}
		};
		// Both buttons share the same three listeners.
		for (String name : new String[] { "ll_increment", "ll_decrement" }) {
			Button button = (Button) findViewById(resId(name, "id"));
			button.setOnClickListener(clickListener);
			button.setOnLongClickListener(longClickListener);
			button.setOnTouchListener(releaseListener);
		}
		mNumberInputFilter = new NumberPickerKeyListener(this);
		mText = (EditText) findViewById(resId("ll_timepicker_input", "id"));
		mText.setOnFocusChangeListener(new FocusChangeListener(this));
		mText.setFilters(new InputFilter[] { new DigitsInputFilter(this) });
		// Raw input type sets the number keyboard without replacing the filters just set.
		mText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mWheelView = (WheelView) findViewById(resId("ll_wheel_date", "id"));
		mWheelView.addChangingListener(new WheelChangeListener(this));
	}

	private int resId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type,
				mContext.getPackageName());
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
	}

	/**
	 * 可选范围，两端都包含
	 */
	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
		// A new range resets the value to start and replaces the wheel adapter.
		mCurrent = start;
		mWheelView.setAdapter(new RangeWheelAdapter(start, end));
		updateView();
	}

	public void setCurrent(int current) {
		// Clamps without notifying the listener, unlike changeCurrent.
		mCurrent = Math.max(mStart, Math.min(current, mEnd));
		updateView();
	}

	/**
	 * 当前值（滚轮转动后由WheelChangeListener更新）
	 */
	public int getCurrent() {
		return mCurrent;
	}

	/**
	 * 改成current并通知监听者；超出范围时从另一端接上
	 */
	void changeCurrent(int current) {
		if (current > mEnd) {
			// Wraps instead of clamping: with range 1–12, 13 becomes 1 and 0 becomes 12.
			current = mStart;
		} else if (current < mStart) {
			current = mEnd;
		}
		mPrevious = mCurrent;
		mCurrent = current;
		if (mListener != null) {
			// Called even when the new value equals the old one.
			mListener.onChanged(this, mPrevious, mCurrent);
		}
		updateView();
	}

	private String formatNumber(int value) {
		return mFormatter != null ? mFormatter.toString(value) : String
				.valueOf(value);
	}

	private void updateView() {
		if (mDisplayedValues == null) {
			mText.setText(formatNumber(mCurrent));
		} else {
			// The offset from mStart gives the index, so a value of mStart shows the first entry.
			mText.setText(mDisplayedValues[mCurrent - mStart]);
		}
		// Keeps the cursor at the end after the text is replaced.
		mText.setSelection(mText.getText().length());
		// Wheel items are 0-based from mStart, matching the adapter built in setRange.
		mWheelView.setCurrentItem(mCurrent - mStart);
	}

	/**
	 * 输入框的文字生效：为空时恢复当前值，否则改成输入的值（超出范围时不变）
	 */
	void validateInput(View v) {
		String str = String.valueOf(((EditText) v).getText());
		// Empty text restores the displayed value instead of changing it.
		if ("".equals(str)) {
			updateView();
			return;
		}
		int current = getSelectedPos(str);
		// For example, with range 1–12, typing 15 or the current value only rewrites the text.
		if (current >= mStart && current <= mEnd && current != mCurrent) {
			changeCurrent(current);
		} else {
			updateView();
		}
	}

	/**
	 * 输入文字对应的值：有显示值时按前缀匹配，否则按数字解析；无法识别时返回mStart
	 */
	int getSelectedPos(String str) {
		if (mDisplayedValues != null) {
			// Case-insensitive prefix match; the first entry that matches wins.
			for (int i = 0; i < mDisplayedValues.length; i++) {
				if (mDisplayedValues[i].toLowerCase().startsWith(
						str.toLowerCase())) {
					return mStart + i;
				}
			}
		}
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			// Text that is not a number, including values too large for int, maps to mStart.
			return mStart;
		}
	}
}
