/*
 * A ListView that reports to a listener when scrolling comes to rest within one item of the end,
 * and carries a footer that shows load progress as a spinner or hint text. The footer comes from
 * initFooterView, which the attribute constructor calls. setLoadStatus switches the footer between
 * spinner and hint and records the flag that isLoading returns, while setLoadingFootVisible shows
 * or collapses the footer. Scroll events are checked here first and then forwarded to any listener
 * set through setOnScrollListener.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvorio.word.student.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener lastItemVisibleListener;
	private OnScrollListener scrollListener;
	private boolean isLastItemVisible;
	private View footerView;
	private View loadingView;
	private View hintView;
	private boolean loading;

	public LoadMoreListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
		initFooterView();
	}

	public void initFooterView() {
		footerView = View.inflate(getContext(), R.layout.xlistview_footer, null);
		loadingView = footerView.findViewById(R.id.xlistview_footer_loading);
		hintView = footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer is added and then hidden at once, so a new list shows no footer until
		// setLoadingFootVisible(true) is called.
		addFooterView(footerView);
		setLoadingFootVisible(false);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (lastItemVisibleListener != null) {
			// Within one item of the end counts: first 5, visible 4, total 10 gives 9 >= 9.
			isLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
		}

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setLoadStatus(boolean status) {
		loading = status;
		loadingView.setVisibility(status ? View.VISIBLE : View.GONE);
		hintView.setVisibility(status ? View.GONE : View.VISIBLE);
	}

	public void setLoadingFootVisible(boolean visible) {
		if (!visible) {
			// Hiding the footer also ends the loading state, so isLoading reports false
			// afterwards.
			loading = false;
		}
		footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			footerView.setPadding(0, 0, 0, 0);
		} else {
			// A negative top padding equal to the current height pulls the footer up out of view.
			// Before layout the height is 0, so the padding is 0.
			footerView.setPadding(0, -footerView.getHeight(), 0, 0);
		}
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
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}

	@Override
	public final void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * 是否正在加载
	 */
	public boolean isLoading() {
		return loading;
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
