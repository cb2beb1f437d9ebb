// Stand-in for the hyena app framework's loading view base of a fragment: written from the app's calls.
package com.hyena.framework.app.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.hyena.framework.app.fragment.BaseUIFragment;

public abstract class LoadingView extends FrameLayout {

    private BaseUIFragment<?> baseUIFragment;

    public LoadingView(Context context) {
        super(context);
    }

    public void showLoading() {
        showLoading(null);
    }

    /** Shows the view with the hint (null keeps the current one). */
    public abstract void showLoading(String hint);

    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        this.baseUIFragment = fragment;
    }

    public BaseUIFragment<?> getBaseUIFragment() {
        return baseUIFragment;
    }
}
