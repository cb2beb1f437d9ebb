package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Glowing square frame around a ready skill card. Each startAnim call moves the glow one step
 * further through its breathing cycle (brighter, then dimmer again), so the caller sets the pace
 * by how often it calls.
 */
public class SquareProgressView extends View {

    private static final int STEPS = 8;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private int step;

    public SquareProgressView(Context context) {
        this(context, null);
    }

    public SquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFFFFE14D);
    }

    public void startAnim() {
        step = (step + 1) % STEPS;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Triangle wave over the cycle: step 0 is the dimmest, step STEPS / 2 the brightest.
        int half = STEPS / 2;
        int distance = step <= half ? step : STEPS - step;
        framePaint.setAlpha(80 + 175 * distance / half);
        float inset = framePaint.getStrokeWidth() / 2;
        frame.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float corner = 4 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(frame, corner, corner, framePaint);
    }
}
