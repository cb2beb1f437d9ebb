// Stand-in for the hyena app framework's title bar base: written from the app's calls.
package com.hyena.framework.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.fragment.bean.MenuItem;

public abstract class TitleBar extends RelativeLayout {

    /** Told of taps on the bar's back button and menu items. */
    public interface TitleBarListener {
        void onBackClick(View view);

        void onMenuItemClick(MenuItem item);
    }

    protected TitleBarListener titleBarListener;

    private BaseUIFragment<?> baseUIFragment;

    public TitleBar(Context context) {
        super(context);
    }

    public abstract void setTitle(String title);

    public void setTitleBarListener(TitleBarListener listener) {
        this.titleBarListener = listener;
    }

    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        this.baseUIFragment = fragment;
    }

    public BaseUIFragment<?> getBaseUIFragment() {
        return baseUIFragment;
    }
}
