/*
 * Shows a full-screen popup with an animated image and a line of text counting down in whole
 * seconds, then closes it when time runs out. The constructor inflates the layout, starts the
 * frame animation and builds the timer. show() displays the popup and starts the timer, and
 * cancle() stops both; CountTimer calls cancle() itself on finish.
 */
package net.norriria.view.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.norriria.activity.R;

public class CountDownDialog {
	private Activity _activity;
	private View _anchor;
	private PopupWindow _popupWindow;
	private View _layout;
	private LayoutInflater _inflater;
	private TextView tv_tips;
	private CountTimer countTimer;

	public CountDownDialog(Activity _context, View _anchor,long millisInFuture, long countDownInterval) {
		this._activity = _context;
		this._anchor = _anchor;
		_inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_layout = (LinearLayout) _inflater.inflate(R.layout.countdowndialog_view, null);
		ImageView imageView = (ImageView) _layout.findViewById(R.id.jumping_cicle);
		// The image's background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();  
        animationDrawable.start(); 
        tv_tips = (TextView) _layout.findViewById(R.id.tip_text);
        countTimer = new CountTimer(millisInFuture, countDownInterval);
	}

	public void show() {
		// The popup is built once and reused on later show() calls; the true flag makes it
		// focusable.
		if (_popupWindow == null) {
           _popupWindow = new PopupWindow(_layout, LayoutParams.FILL_PARENT,
            		LayoutParams.FILL_PARENT, true);         
		}

		// ColorDrawable(0) is fully transparent, so only the inflated layout is seen, centred in
		// the anchor's window.
		ColorDrawable dw = new ColorDrawable(0);
		_popupWindow.setBackgroundDrawable(dw);
		_popupWindow.setAnimationStyle(R.style.PopupAnimation);
		_popupWindow.showAtLocation(_anchor, Gravity.CENTER, 0, 0);
		_popupWindow.update();
		
		countTimer.start();
	}
	
	public void cancle(){
		// Does nothing unless the popup exists and is showing, so a second call is harmless.
		if (_popupWindow != null && _popupWindow.isShowing()) {
			countTimer.cancel();
			_popupWindow.dismiss();
		}
	}
	
	class CountTimer extends CountDownTimer {

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			cancle();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 4999 ms left shows 4.
			tv_tips.setText(millisUntilFinished / 1000 + "秒后自动跳转");
		}
	}

}
