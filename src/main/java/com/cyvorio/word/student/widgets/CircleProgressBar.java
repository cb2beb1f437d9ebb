/*
 * Draws a circular progress indicator: a full background ring with a progress arc over it, both
 * inside a square centred in the view. Paints are built once in init, with sizes scaled by screen
 * density. Setters change a paint or the progress and then call invalidate. Each onDraw recomputes
 * the arc bounds from the current size before drawing, so size changes need no extra handling.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.word.student.R;

public class CircleProgressBar extends View {

    private float density = 1.0f;

    /**
     * Percent-style value; the arc sweeps 3.6 degrees per unit, so the default 90 draws 324
     * degrees.
     */
    private int progress = 90;

    private Paint bgPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private RectF arcRect;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        arcRect = new RectF();
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(1.5f * density);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeJoin(Paint.Join.ROUND);
        bgPaint.setColor(getResources().getColor(R.color.color_bg));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(1.5f * density);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.color_main));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.color_main));
        textPaint.setTextSize(18 * density);
    }

    public void setLineColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    /**
     * Takes raw pixels, not density-scaled, and changes only the background ring; because
     * updateArcRect insets by this paint's width, a wider stroke also shrinks both rings.
     */
    public void setStrokeWidth(int width) {
        bgPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateArcRect();
        drawRing(canvas);
    }

    private void drawRing(Canvas canvas) {
        canvas.drawArc(arcRect, 0f, 360f, false, bgPaint);
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 25 gives
        // 0.01*360*25 = 90 degrees, ending at three o'clock.
        canvas.drawArc(arcRect, -90f, 0.01f*360*progress, false, progressPaint);
    }

    /**
     * The smaller side becomes the diameter, and that square is centred and inset by stroke width
     * plus 4dp so the stroke stays inside the view; at density 2 a 200x100 view gives offset
     * 3+8=11 and the rect (61, 11, 139, 89).
     */
    private void updateArcRect() {
        final int width = getWidth();
        final int height = getHeight();
        final int diameter = width < height ? width : height;
        final float offset = bgPaint.getStrokeWidth() + 4 * density;
        arcRect.set((getWidth() - diameter) / 2 + offset, (getHeight() - diameter) / 2 + offset,
                (getWidth() - diameter) / 2 + diameter - offset, (getHeight() - diameter) / 2 + diameter - offset);
    }

}
