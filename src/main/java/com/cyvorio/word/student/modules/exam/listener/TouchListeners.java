/*
 * Provides two shared touch listeners that decide, on each move, whether the view's parent may
 * intercept the gesture. Mostly-horizontal drags are handed to the parent and the rest stay with
 * the view. Both record the down point and compare the total offset from it, and up or cancel
 * always lets the parent intercept again. They differ only in how steep a drag must be to keep the
 * parent out. Both return false, so the view's own touch handling still runs. Each is a static
 * instance, so one start point is shared by every view it is attached to.
 */
package com.cyvorio.word.student.modules.exam.listener;

import android.view.MotionEvent;
import android.view.View;

public class TouchListeners {
    public static View.OnTouchListener horizontalSwipeListener = new View.OnTouchListener() {
        float startX;
        float startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:

                    float endX = event.getX();
                    float endY = event.getY();
                    float disX = Math.abs(endX - startX);
                    float disY = Math.abs(endY - startY);
                    // Vertical must reach twice the horizontal to block the parent. With dx 30 and
                    // dy 50, 50 < 60, so the parent may intercept; dy 70 would block it.
                    if (disY < disX * 2) {
                        // 以横向为主的滑动交给父布局
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
            }
            return false;
        }


    };

    /**
     * 滑动效果更放纵一下
     */
    public static View.OnTouchListener loosenHorizontalSwipeListener = new View.OnTouchListener() {
        float startX;
        float startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float endX = event.getX();
                    float endY = event.getY();
                    float disX = Math.abs(endX - startX);
                    float disY = Math.abs(endY - startY);
                    // Equal weighting: with dx 30 and dy 50 the parent is blocked, unlike the
                    // factor-two check above.
                    if (disY < disX) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
            }
            return false;
        }


    };

}
