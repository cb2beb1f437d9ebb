/*
 * Draws three evenly spaced rings and, while scanning, a filled 45-degree wedge whose leading edge
 * follows angle. startScan posts the frame runnable, which advances angle, invalidates and reposts
 * itself every FRAME_MS for as long as scanning is true. stopScan and detaching from the window
 * end that loop and redraw the view without the wedge. All state is read and written through post
 * and the view's own callbacks, so it stays on the UI thread.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar drawn while an opponent is searched for: rings around the centre and a sweep that turns
 * one round every two seconds between startScan and stopScan.
 */
public class RadarView extends View {

    private static final long FRAME_MS = 16;
    /**
     * 16 ms per frame over 2000 ms per turn gives 360 * 16 / 2000 = 2.88 degrees per frame, which
     * is about 125 frames per round.
     */
    private static final float DEGREES_PER_FRAME = 360f * FRAME_MS / 2000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;
    private boolean scanning;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                // The modulo keeps angle in [0, 360), so the float does not grow without bound
                // during a long scan.
                angle = (angle + DEGREES_PER_FRAME) % 360;
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x66FFFFFF);
        sweepPaint.setStyle(Paint.Style.FILL);
        sweepPaint.setColor(Color.argb(0x55, 0xFF, 0xFF, 0xFF));
    }

    public void startScan() {
        // The guard keeps a second startScan from posting a second runnable, which would double
        // the sweep speed.
        if (!scanning) {
            scanning = true;
            post(frame);
        }
    }

    public void stopScan() {
        scanning = false;
        removeCallbacks(frame);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScan();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the outer ring inside the view. When the smaller side
        // is at most twice the stroke width, radius is zero or below and nothing is drawn.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3, ringPaint);
        }
        if (scanning) {
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // The wedge spans from angle - 45 to angle, so its leading edge sits at angle. Canvas
            // arcs measure that angle clockwise from 3 o'clock.
            canvas.drawArc(oval, angle - 45, 45, true, sweepPaint);
        }
    }
}
