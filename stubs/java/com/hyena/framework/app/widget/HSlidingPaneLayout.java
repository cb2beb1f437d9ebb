// Stand-in for the hyena app framework's slide-to-close pane of a fragment: written from the app's calls.
package com.hyena.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;

/**
 * A SlidingPaneLayout whose second child is the page. Opened: the page shows; closed: it has been
 * slid away to the right (SlidingPaneLayout calls that "opened", as its left pane then shows).
 */
public class HSlidingPaneLayout extends SlidingPaneLayout {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }

    public HSlidingPaneLayout(Context context) {
        super(context);
        setSliderFadeColor(Color.TRANSPARENT);
    }

    public void setSlideListener(final PanelSlideListener listener) {
        setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                listener.onPanelSlide(panel, slideOffset);
            }

            @Override
            public void onPanelOpened(View panel) {
                listener.onPanelClosed(panel);
            }

            @Override
            public void onPanelClosed(View panel) {
                listener.onPanelOpened(panel);
            }
        });
    }
}
