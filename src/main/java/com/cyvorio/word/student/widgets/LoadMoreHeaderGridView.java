/*
 * A header-capable grid that calls a listener once scrolling settles while the last items are
 * showing, for loading the next page. Each constructor installs the grid itself as the underlying
 * scroll listener. setOnScrollListener only stores a second listener, which gets every event after
 * the end check has run.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

public class LoadMoreHeaderGridView extends HeaderGridView implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener lastItemVisibleListener;
	private OnScrollListener scrollListener;
	private boolean isLastItemVisible;

	public LoadMoreHeaderGridView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public LoadMoreHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public LoadMoreHeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The callback waits until the scroll comes to rest, so it runs once per settle rather
		// than on every frame, and again each time the grid settles near the end.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (lastItemVisibleListener != null && isLastItemVisible) {
				lastItemVisibleListener.onLastItemVisible();
			}
		}

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (lastItemVisibleListener != null) {
			// The flag is only refreshed while a last-item listener is set, so it can hold a stale
			// value if a listener is attached between scroll events.
			isLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
		}

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public final void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}

	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

}
