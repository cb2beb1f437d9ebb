/*
 * Draws a round-capped gauge arc spanning 270 degrees, with a progress arc painted over a track
 * arc. Both constructors call initAttributes, which reads the stroke width and two colors from XML
 * and builds the paints. setProgress stores the value and requests a redraw, and onDraw rebuilds
 * the arc bounds from the current width on every frame, then draws the track and then the progress
 * arc, so progress is always on top.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.word.student.R;

/**
 * 一个圆弧形的进度条，画一段轨道圆弧和一段进度圆弧，进度的取值范围为0-100
 *
 */
public class GymCircleProgressBar extends View {

    /**
     * 当前进度
     */
    private float progress = 0f;

    private int strokeWidth;
    private Paint progressPaint;
    private Paint trackPaint;
    private RectF arcRect;

    public GymCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public GymCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // 初始化颜色和描边宽度
        TypedArray typedArray = null;
        int sw = 0;
        int pc = 0;
        int tc = 0;
        try {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GymCircleProgressBar);
            // Values are read by their position in the styleable array: index 2 is the stroke
            // width, 1 the progress color and 0 the track color, and each defaults to 0 when
            // absent.
            sw = (int) typedArray.getDimension(2, 0);
            pc = typedArray.getColor(1, 0);
            tc = typedArray.getColor(0, 0);
        } finally {
            // typedArray stays null only if obtainStyledAttributes throws; otherwise it is
            // recycled even when a read fails.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        strokeWidth = sw;

        // 初始化画笔
        arcRect = new RectF();

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeJoin(Paint.Join.ROUND);
        trackPaint.setColor(tc);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setColor(pc);

    }

    /**
     * The value is not clamped, so 120 gives a 324-degree sweep and a negative value sweeps
     * counterclockwise.
     */
    public void setProgress(float value) {
        progress = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // 更新圆弧位置
        updateArcRect();

        // 画轨道：从45度逆时针画270度
        canvas.drawArc(arcRect, 45, -270, false, trackPaint);

        // 画当前进度弧：从135度开始，按进度占270度的比例画
        float progressSweep = (progress / 100f) * 270;
        // The track runs counterclockwise from 45 degrees round to 135, so starting at 135 and
        // sweeping clockwise covers the same arc; progress 50 sweeps 135 degrees and ends at 270,
        // the top.
        canvas.drawArc(arcRect, 135, progressSweep, false, progressPaint);

    }

    private void updateArcRect() {
        // 以控件宽度为边长的正方形，向内缩进半个描边宽度，避免圆弧被裁切
        int r = getWidth();
        // strokeWidth / 2 is integer division: a stroke of 9 gives 4 + 1.5 = 5.5, so a
        // 200-pixel-wide view gets bounds from 5.5 to 194.5 on both axes; the height is never
        // read.
        float excessR = (strokeWidth / 2) + 1.5f;
        arcRect.set(excessR, excessR,
                r - excessR, r - excessR);
    }
}
