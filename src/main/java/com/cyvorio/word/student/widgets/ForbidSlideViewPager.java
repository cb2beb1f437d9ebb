/*
 * While scrolling is off, both touch hooks return false without calling the pager's own handling,
 * so the pager neither claims nor reacts to drags.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that the user cannot swipe unless setScrollable(true) was called; pages still change
 * from code through setCurrentItem.
 */
public class ForbidSlideViewPager extends ViewPager {

    /**
     * Off by default, so a newly created pager ignores swipes.
     */
    private boolean scrollable = false;

    public ForbidSlideViewPager(Context context) {
        super(context);
    }

    public ForbidSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets the views inside the pages keep receiving their touches.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
