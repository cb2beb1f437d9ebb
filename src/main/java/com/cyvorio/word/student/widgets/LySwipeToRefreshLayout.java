/*
 * A SwipeRefreshLayout that stops intercepting a gesture once the finger moves sideways farther
 * than the system touch slop from where it went down.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class LySwipeToRefreshLayout extends SwipeRefreshLayout {
	private int touchSlop;
	private float downX;
	
	public LySwipeToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This down position is the baseline that each later move event is measured against.
			downX = MotionEvent.obtain(ev).getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			// let horizontal drags through to the child instead of refreshing
			if (Math.abs(curX - downX) > touchSlop) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
