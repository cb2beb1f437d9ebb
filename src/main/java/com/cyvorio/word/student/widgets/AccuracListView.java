/*
 * A ListView that measures its height to fit every item instead of scrolling them, so it can sit
 * inside a scrolling parent; its width follows the spec the parent passes.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AccuracListView extends ListView {

	public AccuracListView(Context context) {
		super(context);
	}

	public AccuracListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AccuracListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度按内容完全展开
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
		// bits store the mode; with AT_MOST the list may grow to its full content height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
