/*
 * Reports each scroll position change of this ScrollView, after the superclass has handled it, to
 * one optional ScrollViewListener together with this view and the old and new offsets.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that passes each scroll position change to its ScrollViewListener.
 */
public class ScrollViewWithListener extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public ScrollViewWithListener(Context context) {
        super(context);
    }

    public ScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // A null listener turns the callback off, and setting a listener replaces the earlier one.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
