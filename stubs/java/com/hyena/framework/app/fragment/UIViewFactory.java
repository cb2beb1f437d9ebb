// Stand-in for the hyena app framework's factory of a fragment's title bar, empty and loading views: written from the app's calls.
package com.hyena.framework.app.fragment;

import com.hyena.framework.app.widget.EmptyView;
import com.hyena.framework.app.widget.LoadingView;
import com.hyena.framework.app.widget.TitleBar;

public interface UIViewFactory {

    TitleBar createTitleBar(BaseUIFragment<?> fragment);

    EmptyView createEmptyView(BaseUIFragment<?> fragment);

    LoadingView createLoadingView(BaseUIFragment<?> fragment);
}
