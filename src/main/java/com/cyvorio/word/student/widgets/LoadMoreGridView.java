/*
 * A GridView that tells a listener when the user stops scrolling near the end of its items, so
 * more can be loaded. It registers itself as the grid's own scroll listener and records in
 * onScroll whether the end is in view. It fires the callback on the next idle state and forwards
 * every event to a listener given by outside code.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class LoadMoreGridView extends GridView implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener lastItemVisibleListener;
	private OnScrollListener scrollListener;
	private boolean isLastItemVisible;

	public LoadMoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers through the superclass, because the overridden setOnScrollListener would only
		// store this as the forwarded listener.
		super.setOnScrollListener(this);
	}

	public LoadMoreGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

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
			// Counts as the end one item early: first 10, visible 9, total 20 gives 19 >= 19, so
			// true.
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


	/**
	 * 滑到最底部需要加载更多时监听
	 * <p/>
	 * 可以显示底部加载更多提示
	 */
	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

}
