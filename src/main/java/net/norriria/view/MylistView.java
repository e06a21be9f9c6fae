/*
 * Measures a list tall enough for every row, so an enclosing scroll view scrolls the whole list as
 * one block.
 */
package net.norriria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的列表：按全部行的高度测量，所有行一次显示，由外层滚动。
 */
public class MylistView extends ListView {

	public MylistView(Context context) {
		super(context);
	}

	public MylistView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MylistView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit the remaining bits. AT_MOST with that bound makes ListView add up the heights of all
		// rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
