/*
 * Supplies the framework's fragment UI parts (title bar, empty view and loading view) as the app's
 * own widget classes. Each method builds its widget with the fragment's current activity as the
 * context, then links it back to that fragment before returning it. A new widget is created on
 * every call.
 */
package com.cyvorio.word.student.modules.common2;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.fragment.UIViewFactory;
import com.hyena.framework.app.widget.EmptyView;
import com.hyena.framework.app.widget.LoadingView;
import com.hyena.framework.app.widget.TitleBar;
import com.cyvorio.word.student.widgets.EmptyStateView;
import com.cyvorio.word.student.widgets.LoadingStateView;
import com.cyvorio.word.student.widgets.CommonTitleBar;

public class WidgetFactory implements UIViewFactory{

	@Override
	public TitleBar createTitleBar(BaseUIFragment<?> fragment) {
		CommonTitleBar titleBar = new CommonTitleBar(fragment.getActivity());
		titleBar.setBaseUIFragment(fragment);
		return titleBar;
	}

	@Override
	public EmptyView createEmptyView(BaseUIFragment<?> fragment) {
		EmptyStateView emptyView = new EmptyStateView(fragment.getActivity());
		emptyView.setBaseUIFragment(fragment);
		return emptyView;
	}

	@Override
	public LoadingView createLoadingView(BaseUIFragment<?> fragment) {
		LoadingStateView loadingView = new LoadingStateView(fragment.getActivity());
		loadingView.setBaseUIFragment(fragment);
		return loadingView;
	}
	
}
