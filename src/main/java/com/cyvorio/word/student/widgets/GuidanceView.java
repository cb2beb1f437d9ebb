package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Guidance bubble: a text on a bubble background that hides itself after a given time.
 */
public class GuidanceView extends TextView {

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public GuidanceView(Context context) {
        this(context, null);
    }

    public GuidanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows text on the background resource for durationMs milliseconds.
     */
    public void show(String text, int backgroundRes, int durationMs) {
        removeCallbacks(hideTask);
        setText(text);
        setBackgroundResource(backgroundRes);
        setVisibility(VISIBLE);
        postDelayed(hideTask, durationMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }
}
