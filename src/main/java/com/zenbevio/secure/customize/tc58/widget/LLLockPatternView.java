/*
 * Draws a 3x3 gesture grid and records, in order, the cells the finger passes through. Touch
 * events feed hitCell and addCell, which fill the pattern list. onDraw reads that list plus the
 * last touch point to draw the lines, the trailing segment and the circles. Finger down clears the
 * old pattern; finger up reports the digit string through the listener. The grid stays square
 * within the view's smaller side.
 */
package com.zenbevio.secure.customize.tc58.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格：手指依次划过的点连成图案，抬起时回调。点按行从左到右编号0到8，图案写成这些编号连成的字符串。
 */
public class LLLockPatternView extends View {

	/**
	 * Chooses only the color onDraw uses for selected cells and lines.
	 */
	public enum DisplayMode {
		/** 正常（绿色） */
		Correct,
		/** 图案有误（红色） */
		Wrong
	}

	/**
	 * 图案回调：开始绘制，以及抬起手指时画出的图案（点的编号依次连成的字符串）和点数
	 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternDetected(String pattern, int cellCount);
	}

	/**
	 * Cell numbers in the order they were selected, without repeats.
	 */
	private final List<Integer> pattern = new ArrayList<Integer>();
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DisplayMode displayMode = DisplayMode.Correct;
	private OnPatternListener listener;
	private boolean inputEnabled = true;
	/**
	 * -1 means no trailing segment from the last cell to the finger.
	 */
	private float touchX = -1;
	private float touchY = -1;

	public LLLockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setStyle(Paint.Style.STROKE);
		// Stroke widths are in dp: 3 for circles and 6 for lines.
		circlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	private int color(String name) {
		// Colors are resolved by resource name each time they are drawn.
		return getResources().getColor(getResources().getIdentifier(name,
				"color", getContext().getPackageName()));
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setInputEnabled(boolean enabled) {
		// Separate from setEnabled; either one being off makes touches pass through.
		this.inputEnabled = enabled;
	}

	public void setDisplayMode(DisplayMode mode) {
		this.displayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		// Clearing also resets the display mode to Correct.
		displayMode = DisplayMode.Correct;
		touchX = touchY = -1;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the smaller offered side so the view is square.
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		// When the height is unconstrained, as inside a scroll view, the width alone sets the
		// size.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = MeasureSpec.getSize(widthMeasureSpec);
		}
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		// Cells are a third of the smaller side, so the grid fits even if the layout makes the
		// view non-square.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int cell) {
		// For example, cell 5 has its center at column 2.5 and row 1.5, in units of the cell size.
		return (cell % 3 + 0.5f) * cellSize();
	}

	private float centerY(int cell) {
		return (cell / 3 + 0.5f) * cellSize();
	}

	private int hitCell(float x, float y) {
		float size = cellSize();
		for (int cell = 0; cell < 9; cell++) {
			float dx = x - centerX(cell);
			float dy = y - centerY(cell);
			// Squared distance at most 0.12·size², about 0.35 of a cell. That is slightly larger
			// than the drawn radius of 0.3 and small enough that neighboring hit areas never
			// overlap.
			if (dx * dx + dy * dy <= size * size * 0.12f) {
				return cell;
			}
		}
		return -1;
	}

	private void addCell(int cell) {
		// -1 (no cell hit) and cells already chosen are ignored.
		if (cell >= 0 && !pattern.contains(cell)) {
			// 跨过的中间点一并选中，例如0到2经过1
			if (!pattern.isEmpty()) {
				int last = pattern.get(pattern.size() - 1);
				int rows = last / 3 + cell / 3;
				int cols = last % 3 + cell % 3;
				// The midpoint is a cell only when both the row sum and the column sum are even.
				// For example, 0→8 gives rows 2 and cols 2, so middle 4; 0→6 gives middle 3; 0→7
				// has an odd column sum, so no middle cell is added.
				if (rows % 2 == 0 && cols % 2 == 0) {
					int middle = rows / 2 * 3 + cols / 2;
					// A middle cell already in the pattern is not added again; the new cell still
					// is.
					if (!pattern.contains(middle)) {
						pattern.add(middle);
					}
				}
			}
			pattern.add(cell);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			// Returning false lets views behind this one receive the touch.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch starts a fresh pattern and clears a previous Wrong state.
			clearPattern();
			addCell(hitCell(event.getX(), event.getY()));
			if (listener != null) {
				listener.onPatternStart();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Batched historical points are processed too, so a fast swipe does not skip the cells
			// between reported positions.
			for (int i = 0; i < event.getHistorySize(); i++) {
				addCell(hitCell(event.getHistoricalX(i), event.getHistoricalY(i)));
			}
			addCell(hitCell(event.getX(), event.getY()));
			break;
		case MotionEvent.ACTION_UP:
			addCell(hitCell(event.getX(), event.getY()));
			// Clearing the touch point removes the trailing line once the finger lifts.
			touchX = touchY = -1;
			if (!pattern.isEmpty() && listener != null) {
				StringBuilder sb = new StringBuilder();
				for (int cell : pattern) {
					sb.append(cell);
				}
				// For example, selecting cells 0, 1, 2 and 5 reports "0125" and 4. An empty
				// pattern reports nothing.
				listener.onPatternDetected(sb.toString(), pattern.size());
			}
			invalidate();
			// Returns before the touch point is updated, so no trailing line is drawn after the
			// finger lifts.
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			return true;
		default:
			return true;
		}
		// Reached only for DOWN and MOVE; stores the finger position for the trailing segment.
		touchX = event.getX();
		touchY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int selected = color(displayMode == DisplayMode.Wrong ? "ll_net_float_red"
				: "ll_green");
		linePaint.setColor(selected);
		// One segment per consecutive pair of selected cells.
		for (int i = 1; i < pattern.size(); i++) {
			canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)),
					centerX(pattern.get(i)), centerY(pattern.get(i)), linePaint);
		}
		if (!pattern.isEmpty() && touchX >= 0) {
			int last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
		}
		// Outer ring of radius 0.3 cell, with a filled dot one third of that in the center.
		float radius = cellSize() * 0.3f;
		for (int cell = 0; cell < 9; cell++) {
			boolean on = pattern.contains(cell);
			circlePaint.setColor(on ? selected : color("ll_grey"));
			canvas.drawCircle(centerX(cell), centerY(cell), radius, circlePaint);
			dotPaint.setColor(on ? selected : color("ll_grey"));
			canvas.drawCircle(centerX(cell), centerY(cell), radius / 3, dotPaint);
		}
	}
}
