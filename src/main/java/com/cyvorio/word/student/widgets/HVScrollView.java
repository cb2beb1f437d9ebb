/*
 * Measuring lets the first child be larger than the container, and scrolling moves it through the
 * view's own scroll offset, kept in range by clampX and clampY. onInterceptTouchEvent decides when
 * the container takes the gesture from the child, and onTouchEvent then scrolls by the movement of
 * the average position of all fingers down.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container that scrolls its content both ways. One finger goes to the child view set with
 * setChildView (it draws); two fingers move the content.
 */
public class HVScrollView extends FrameLayout {

    private View childView;
    private boolean scrolling;
    private float lastX;
    private float lastY;

    public HVScrollView(Context context) {
        super(context);
    }

    public HVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view that takes one-finger touches.
     */
    public void setChildView(View childView) {
        this.childView = childView;
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // The content keeps its own size in both directions, however large.
        child.measure(getChildSpec(child.getLayoutParams().width), getChildSpec(child.getLayoutParams().height));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // Sends the frame's margin-aware measuring here too, so margins and the parent's size have
        // no effect on the child.
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    /**
     * Layout sizes of 0 or more are used exactly; MATCH_PARENT and WRAP_CONTENT are negative and
     * become UNSPECIFIED, so the child picks its own size with no limit from the container.
     */
    private static int getChildSpec(int size) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /**
     * Scrolls to x, y, kept within the content.
     */
    public void scrollToOffset(int x, int y) {
        scrollTo(clampX(x), clampY(y));
    }

    private int clampX(int x) {
        // Only the first child counts; e.g. a 2000 px wide child in a 1000 px view allows x from 0
        // to 1000, and a child narrower than the view allows only 0.
        int range = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
        return Math.max(0, Math.min(x, range));
    }

    private int clampY(int y) {
        int range = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight());
        return Math.max(0, Math.min(y, range));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && ev.getPointerCount() >= 2) {
            // Taking the gesture over sends the child a cancel.
            startScroll(ev);
            return true;
        }
        // Once scrolling, every later event stays with the container; with no child view set it
        // takes even one-finger gestures itself.
        return scrolling || childView == null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                startScroll(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = averageX(ev);
                float y = averageY(ev);
                // Content follows the fingers: moving them 30 px to the right lowers scrollX by
                // 30.
                scrollTo(clampX(getScrollX() + (int) (lastX - x)), clampY(getScrollY() + (int) (lastY - y)));
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchors on the remaining fingers, so lifting one does not make the content
                // jump by the difference between the two averages.
                lastX = averageX(ev);
                lastY = averageY(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // scrolling is cleared only when the last finger lifts, so after a two-finger
                // scroll the remaining finger keeps scrolling instead of reaching the child.
                scrolling = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startScroll(MotionEvent ev) {
        scrolling = true;
        lastX = averageX(ev);
        lastY = averageY(ev);
    }

    private static float averageX(MotionEvent ev) {
        float sum = 0;
        // On ACTION_POINTER_UP the lifting pointer is still in the event, so it is left out of
        // both the sum and the count: fingers at x 100 and 300 with index 0 lifting give 300.
        int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) sum += ev.getX(i);
        }
        return sum / (skip < 0 ? ev.getPointerCount() : ev.getPointerCount() - 1);
    }

    private static float averageY(MotionEvent ev) {
        float sum = 0;
        int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) sum += ev.getY(i);
        }
        return sum / (skip < 0 ? ev.getPointerCount() : ev.getPointerCount() - 1);
    }
}
