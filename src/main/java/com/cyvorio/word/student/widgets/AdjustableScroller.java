package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A {@link Scroller} with adjustable duration, which is set by the ratio in {@link
 * #setDurationScale(double)}.
 */
public class AdjustableScroller extends Scroller {

    private double durationScale = 1;

    public AdjustableScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double scale) {
        durationScale = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Truncates the scaled duration: 333 ms at scale 0.5 becomes 166 ms. fling is not scaled.
        super.startScroll(startX, startY, dx, dy, (int)(duration * durationScale));
    }
}
