/*
 * Draws two filled sine waves clipped to a circle or square, then an optional border.
 * waterLevelRatio sets the mean height of the waves measured from the bottom. waveShiftRatio sets
 * their phase as a share of one wavelength, which equals the view width. Each setter only stores
 * its value and invalidates, and onDraw recomputes all geometry from the current size, shape,
 * border and ratios.
 */
package com.cyvorio.word.student.widgets.WaveView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water with two sine waves, filled up to the water level ratio (1 full, 0 empty) inside a circle
 * or a square. The wave shift ratio moves the waves sideways by that part of the view's width.
 * WaveHelper drives both ratios.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private ShapeType shapeType = ShapeType.CIRCLE;
    private float waterLevelRatio = 1f;
    private float waveShiftRatio;
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        behindPaint.setColor(0x2839C0F7);
        frontPaint.setColor(0x3C39C0F7);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 means no border, because onDraw draws the border only when the width
        // is above 0.
        borderPaint.setStrokeWidth(0);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        behindPaint.setColor(behindWaveColor);
        frontPaint.setColor(frontWaveColor);
        invalidate();
    }

    public void setWaterLevelRatio(float ratio) {
        // The ratio is clamped to [0, 1], so 1.5 becomes 1 and a negative value becomes 0.
        waterLevelRatio = Math.max(0f, Math.min(ratio, 1f));
        invalidate();
    }

    public void setWaveShiftRatio(float ratio) {
        // This value is not clamped. Values past 1 repeat the same wave, because the sine is
        // periodic.
        waveShiftRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float border = borderPaint.getStrokeWidth();
        // Insetting by half the border keeps the border stroke inside the view, and the waves are
        // clipped to the same outline.
        bounds.set(border / 2, border / 2, width - border / 2, height - border / 2);
        clipPath.reset();
        if (shapeType == ShapeType.CIRCLE) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRect(bounds, Path.Direction.CW);
        }
        // save and restore confine the clip to the waves, so the border drawn afterwards is not
        // cut by it.
        canvas.save();
        canvas.clipPath(clipPath);
        // A 200-pixel-high view at ratio 0.25 gives level 150 and amplitude 10, so crests and
        // troughs lie between 140 and 160 from the top.
        float amplitude = height * 0.05f;
        float level = height * (1 - waterLevelRatio);
        // The back wave is a quarter wavelength out of phase with the front one, so their crests
        // do not line up.
        drawWave(canvas, width, height, level, amplitude, waveShiftRatio + 0.25f, behindPaint);
        drawWave(canvas, width, height, level, amplitude, waveShiftRatio, frontPaint);
        canvas.restore();
        if (border > 0) {
            if (shapeType == ShapeType.CIRCLE) {
                canvas.drawOval(bounds, borderPaint);
            } else {
                canvas.drawRect(bounds, borderPaint);
            }
        }
    }

    private void drawWave(Canvas canvas, int width, int height, float level, float amplitude,
                          float shift, Paint paint) {
        wavePath.reset();
        wavePath.moveTo(0, height);
        double omega = 2 * Math.PI / width;
        // Sampling every 4 pixels keeps the path short. The last sample is the largest multiple of
        // 4 not above width, and the lineTo to (width, height) covers the rest.
        for (int x = 0; x <= width; x += 4) {
            // Because omega is 2π / width, exactly one sine period fits across the width.
            float y = level + amplitude * (float) Math.sin(omega * x + 2 * Math.PI * shift);
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
