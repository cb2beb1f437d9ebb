/*
 * Runs a self-rescheduling task on a main-thread Handler: startAutoScroll sets the flag and posts
 * it, each run turns one page and posts itself again, and stopAutoScroll, a finger going down or
 * detaching from the window removes it. scheduleNext is the only place that posts, and it drops
 * any pending run first, so at most one run is queued at a time; it posts only while autoScroll is
 * on and touchPaused is off.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns to the next page every interval ms while auto scroll runs. A touch holds
 * the turning until the finger is lifted; the last page turns back to the first.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean autoScroll;
    private boolean touchPaused;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With one page or none there is nothing to turn, but the run still reschedules
            // itself, so turning resumes once more pages arrive.
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // Wraps at the end: with 3 pages and page 2 shown, next is 3, which is not below
                // the count, so page 0 is shown.
                setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
            }
            scheduleNext();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        scheduleNext();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scheduleNext() {
        handler.removeCallbacks(scrollTask);
        if (autoScroll && !touchPaused) {
            handler.postDelayed(scrollTask, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchPaused = true;
            handler.removeCallbacks(scrollTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchPaused = false;
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }
}
