// Stand-in for the hyena app framework's slide-to-close pane of a fragment: written from the app's calls.
package com.hyena.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.MotionEvent;
import android.view.View;

/**
 * A SlidingPaneLayout whose second child is the page. Opened: the page shows; closed: it has been
 * slid away to the right (SlidingPaneLayout calls that "opened", as its left pane then shows).
 * Only a drag that starts at the left edge slides the page, so the page's own horizontal lists
 * and pagers keep their drags.
 */
public class HSlidingPaneLayout extends SlidingPaneLayout {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }

    private final float edgeWidth;

    private boolean fromEdge;

    public HSlidingPaneLayout(Context context) {
        super(context);
        setSliderFadeColor(Color.TRANSPARENT);
        edgeWidth = 20 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            fromEdge = ev.getX() < edgeWidth;
        }
        return fromEdge && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return fromEdge && super.onTouchEvent(ev);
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
