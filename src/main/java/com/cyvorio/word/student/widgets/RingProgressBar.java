/*
 * Draws a faint full track ring with a rounded blue arc over it, whose sweep is progress / max of
 * 360 degrees starting at -90 degrees (12 o'clock). max is read once from android:max in the
 * constructor. setProgress clamps its input into [0, max] and redraws. It calls the listener only
 * on the step from below max to max, so repeated setProgress(max) calls notify once until progress
 * drops again.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from 12 o'clock as progress goes from 0 to max. max comes from the
 * layout's android:max (100 without it). Reaching max tells the OnProgressListener once.
 */
public class RingProgressBar extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface OnProgressListener {
        void onProgressFinished();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private OnProgressListener progressListener;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Math.max(1, ...) keeps max at least 1, so the division in onDraw never divides by
            // zero; a layout value of 0 or below becomes 1.
            max = Math.max(1, attrs.getAttributeIntValue(ANDROID_NS, "max", 100));
        }
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF39C0F7);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    public void setProgress(int progress) {
        int old = this.progress;
        // With max 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
        // The old < max check makes this fire on the edge only: going from 80 to 100 calls the
        // listener, and a further 100 does not.
        if (this.progress == max && old < max && progressListener != null) {
            progressListener.onProgressFinished();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        // Insetting by half the stroke keeps the whole stroke inside the view, because a stroke is
        // centred on the oval's edge.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Progress 25 of max 100 sweeps 90 degrees, from 12 o'clock to 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
    }
}
