/*
 * Turns touches on a three-by-three grid into an ordered list of cells. hitCell maps a point to a
 * cell, addCell appends that cell once along with any cell jumped over, and onDraw renders the
 * list as a path plus filled rings. When the finger lifts, onPatternDone checks the digit string
 * and reports through the handler. postClear then wipes the drawing 800 ms later through
 * clearRunnable, unless a new touch cancels it first. generatorstr and flgCount persist across
 * drawings.
 */
package net.norriria.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.norriria.support.util.MD5;

import java.util.ArrayList;
import java.util.List;

import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;

/**
 * 九宫格手势密码。格子从左上到右下编号 1 到 9，画过的格子依次记成数字串。
 * <p>
 * 设置（类型 1 到 4）：第一次画完把数字串放入 generatorstr、flgCount 置真并向 handler 发 0；
 * 第二次画的与第一次相同时把它的 MD5 存到 BaseActivity.getSaveLockstr(activity, null) 给出的键下并发 2，
 * 不同时发 1。验证（类型 5）：与保存的值相同发 2，不同发 3。少于 4 个点的图案不计，提示重画。
 */
public class LockPatternView extends View {

	/** 第一次画出的图案（设置时） */
	public String generatorstr = "";
	/** 已记下第一次图案时为真 */
	public boolean flgCount = false;

	/**
	 * The digit string has one character per cell, so its length is the number of cells drawn and
	 * is compared against this minimum.
	 */
	private static final int MIN_CELLS = 4;
	private static final long CLEAR_DELAY = 800;

	private boolean practiceMode = false;
	private Handler handler;
	private int lockType;
	private Activity activity;

	private List<Integer> pattern = new ArrayList<Integer>();
	/**
	 * Mirrors pattern so that a cell already in it, including an added middle cell, is never
	 * appended a second time.
	 */
	private boolean[] selected = new boolean[9];
	private boolean drawing = false;
	private boolean wrong = false;
	private float touchX, touchY;
	private float cellSize, radius, offsetX, offsetY;

	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			clearPattern();
		}
	};

	public LockPatternView(Context context) {
		super(context);
		init();
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2 * density);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(4 * density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		dotPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * practice 为真时画完的图案按 type 处理，结果发给 handler。
	 */
	public void setPracticeMode(boolean practice, Handler handler, int type, Activity activity) {
		this.practiceMode = practice;
		this.handler = handler;
		this.lockType = type;
		this.activity = activity;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int fallback = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
				getResources().getDisplayMetrics());
		// An unspecified width falls back to 300dp, and an unspecified height falls back to the
		// width. Unless the height is exact, it is capped at the width: a width of 600 with
		// AT_MOST 1000 measures 600 by 600.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
				: MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = Math.min(width, height);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is the largest square that fits inside the padding, centered on the longer
		// axis. A 600 by 800 view with no padding gets cells of 200, rings of radius 50 and a
		// vertical offset of 100.
		float side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
		cellSize = side / 3f;
		radius = cellSize / 4f;
		offsetX = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - side) / 2f;
		offsetY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - side) / 2f;
	}

	private float centerX(int cell) {
		return offsetX + (cell % 3) * cellSize + cellSize / 2f;
	}

	private float centerY(int cell) {
		return offsetY + (cell / 3) * cellSize + cellSize / 2f;
	}

	/**
	 * 触点落在某格圆圈附近时返回格子序号 0 到 8，否则 -1。
	 */
	private int hitCell(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			// The hit zone reaches 1.6 radii, which is 0.4 of a cell. Zones of neighboring cells
			// are a full cell apart and never overlap, so at most one cell can match.
			if (dx * dx + dy * dy <= (radius * 1.6f) * (radius * 1.6f)) {
				return i;
			}
		}
		return -1;
	}

	private void addCell(int cell) {
		if (cell >= 0 && !selected[cell]) {
			// 跨过中间一格时把中间那格一起连上
			if (!pattern.isEmpty()) {
				int last = pattern.get(pattern.size() - 1);
				int r1 = last / 3, c1 = last % 3, r2 = cell / 3, c2 = cell % 3;
				// Even row and column sums mean there is a cell exactly halfway. For example, 0 to
				// 8 adds 4, 0 to 2 adds 1 and 0 to 6 adds 3. Neighbors such as 0 and 1 give an odd
				// sum and add nothing.
				if ((r1 + r2) % 2 == 0 && (c1 + c2) % 2 == 0) {
					int middle = ((r1 + r2) / 2) * 3 + (c1 + c2) / 2;
					if (!selected[middle]) {
						selected[middle] = true;
						pattern.add(middle);
					}
				}
			}
			selected[cell] = true;
			pattern.add(cell);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Cancelling the pending clear first stops a delayed wipe from an earlier drawing from
			// erasing the one being started.
			removeCallbacks(clearRunnable);
			clearPattern();
			drawing = true;
			addCell(hitCell(x, y));
			touchX = x;
			touchY = y;
			// Stops a scrolling parent from taking over the gesture in the middle of a drawing.
			getParent().requestDisallowInterceptTouchEvent(true);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				// Historical samples batched in this event are checked too, so a fast swipe does
				// not skip a cell between two reported points.
				for (int i = 0; i < event.getHistorySize(); i++) {
					addCell(hitCell(event.getHistoricalX(i), event.getHistoricalY(i)));
				}
				addCell(hitCell(x, y));
				touchX = x;
				touchY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				drawing = false;
				addCell(hitCell(x, y));
				invalidate();
				// A release that never touched a cell reports nothing.
				if (!pattern.isEmpty()) {
					onPatternDone(getPatternString());
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			clearPattern();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private String getPatternString() {
		StringBuilder sb = new StringBuilder();
		for (int cell : pattern) {
			// Cells are stored as 0 to 8 and written as 1 to 9, so cells 0, 1, 2 and 4 become
			// "1235".
			sb.append(cell + 1);
		}
		return sb.toString();
	}

	private void onPatternDone(String str) {
		// Without practice mode or a handler, a drawing is only shown and then cleared after the
		// delay.
		if (!practiceMode || handler == null) {
			postClear();
			return;
		}
		if (lockType == 5) {
			String saved = BaseActivity.getSaveLockstr(activity);
			// Short drawings are rejected before hashing; a longer drawing's hash is compared with
			// whatever getSaveLockstr(activity) returns.
			if (str.length() >= MIN_CELLS && MD5.md5(str).equals(saved)) {
				handler.sendEmptyMessage(2);
			} else {
				showWrong();
				handler.sendEmptyMessage(3);
			}
			return;
		}
		// A short drawing in setup leaves flgCount and generatorstr unchanged, so the user redraws
		// the same step.
		if (str.length() < MIN_CELLS) {
			showWrong();
			MyDirectToast.show(getContext(), MyDirectToast.waring, "至少连接" + MIN_CELLS + "个点，请重新绘制");
			return;
		}
		if (!flgCount) {
			generatorstr = str;
			flgCount = true;
			handler.sendEmptyMessage(0);
			postClear();
		} else if (str.equals(generatorstr)) {
			ClientConfigDao.SetConfigString(activity, BaseActivity.getSaveLockstr(activity, null), MD5.md5(str));
			handler.sendEmptyMessage(2);
		} else {
			showWrong();
			handler.sendEmptyMessage(1);
		}
	}

	private void showWrong() {
		wrong = true;
		invalidate();
		postClear();
	}

	private void postClear() {
		// Removing before posting keeps only one clear pending, so the 800 ms always counts from
		// the latest call.
		removeCallbacks(clearRunnable);
		postDelayed(clearRunnable, CLEAR_DELAY);
	}

	/**
	 * 清掉当前画出的图案（不影响 generatorstr）。
	 */
	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < 9; i++) {
			selected[i] = false;
		}
		wrong = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int normal = 0xFFB8C4D6;
		int active = wrong ? 0xFFE5484D : 0xFF2F80ED;
		// The path joins cell centers in drawing order and, while the finger is down, runs on to
		// the touch point. The path and the selected rings both switch color when wrong is set.
		if (pattern.size() > 0) {
			Path path = new Path();
			path.moveTo(centerX(pattern.get(0)), centerY(pattern.get(0)));
			for (int i = 1; i < pattern.size(); i++) {
				path.lineTo(centerX(pattern.get(i)), centerY(pattern.get(i)));
			}
			if (drawing) {
				path.lineTo(touchX, touchY);
			}
			linePaint.setColor(active);
			canvas.drawPath(path, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			ringPaint.setColor(selected[i] ? active : normal);
			canvas.drawCircle(centerX(i), centerY(i), radius, ringPaint);
			if (selected[i]) {
				dotPaint.setColor(active);
				canvas.drawCircle(centerX(i), centerY(i), radius / 2.5f, dotPaint);
			}
		}
	}
}
