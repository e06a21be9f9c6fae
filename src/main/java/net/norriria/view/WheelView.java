package net.norriria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 纵向滚轮：TosGallery 纵向排列，正中选中的一行上下画两条分隔线，上下两端渐隐。
 */
public class WheelView extends TosGallery {

	private Paint mLinePaint = new Paint();
	private Paint mShadePaint = new Paint();

	public WheelView(Context context) {
		super(context);
		initWheel();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWheel();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWheel();
	}

	private void initWheel() {
		setOrientation(VERTICAL);
		mLinePaint.setColor(0xFF4A90E2);
		mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics()));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int itemSize = getItemSize();
		float center = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
		float top = center - itemSize / 2f;
		float bottom = center + itemSize / 2f;
		if (top > 0) {
			mShadePaint.setShader(new LinearGradient(0, 0, 0, top, 0xDDFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, width, top, mShadePaint);
			mShadePaint.setShader(new LinearGradient(0, bottom, 0, height, 0x00FFFFFF, 0xDDFFFFFF, Shader.TileMode.CLAMP));
			canvas.drawRect(0, bottom, width, height, mShadePaint);
		}
		canvas.drawLine(0, top, width, top, mLinePaint);
		canvas.drawLine(0, bottom, width, bottom, mLinePaint);
	}
}
