/*
 * EditText that draws a black line along its bottom edge after the normal text drawing, giving an
 * underlined input field.
 */
package net.norriria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 自定义底部下划线的EditText控件
 */
public class LineEditText extends EditText {
	private Paint mPaint = new Paint();

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLACK);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line is drawn at height - 1 so it falls on the last visible pixel row rather than
		// just outside the view.
		canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1,
				this.getHeight() -1, mPaint);
	}
}
