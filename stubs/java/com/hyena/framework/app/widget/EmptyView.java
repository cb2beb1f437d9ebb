// Stand-in for the hyena app framework's empty/error view base of a fragment: written from the app's calls.
package com.hyena.framework.app.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.hyena.framework.app.fragment.BaseUIFragment;

public abstract class EmptyView extends FrameLayout {

    private BaseUIFragment<?> baseUIFragment;

    public EmptyView(Context context) {
        super(context);
    }

    public abstract void showNoNetwork();

    public abstract void showEmpty(String type, String hint);

    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        this.baseUIFragment = fragment;
    }

    public BaseUIFragment<?> getBaseUIFragment() {
        return baseUIFragment;
    }
}
