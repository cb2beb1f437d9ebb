/*
 * A progress bar that draws its percentage as white text near the end of the filled part and can
 * animate toward a target value. setProgressValue resets progress to 0 and stores the target; each
 * onDraw then either jumps to the target or, when fresh is true, moves up by step until it reaches
 * it.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {

    private Paint paint;
    private String text = "";
    boolean fresh = false;
    final int step = 2;
    int targetProgress = -1;

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();

    }

    public TextProgressBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        initPaint();

    }

    /**
     * Text is computed from the target, not the current progress: with max 100 and a value of 37,
     * the text shows "37%" while the bar grows from 0.
     */
    public void setProgressValue(int ProgressValue) {
        setProgress(0);
        setText(ProgressValue);
        if(this.targetProgress != ProgressValue) {
            this.targetProgress = ProgressValue;
        }
        postInvalidate();
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = new Rect();

        paint.getTextBounds(text, 0, text.length(), rect);

        // Places the text by the fraction of the width that is filled, shifted left by three times
        // half the text width.
        int x = (getWidth() * getProgress()) / getMax() - rect.centerX() * 3;
        int y = getHeight() / 2 - rect.centerY();

        canvas.drawText(text, x, y, paint);

        if(fresh) {
            int curProgress = getProgress();

            // setProgress schedules another redraw, so the bar rises by 2 per frame; for example,
            // 0 to 5 goes 2, 4, 5, and the last step is clamped.
            if(curProgress < targetProgress) {
                curProgress += step;
                setProgress((curProgress < targetProgress) ? curProgress : targetProgress);
            }

        } else {
            // Before any target is set it is -1, which the progress bar clamps to its minimum.
            setProgress(targetProgress);
        }

    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(13 * getResources().getDisplayMetrics().density);
    }

    private void setText(int progress) {
        // Integer truncation: 50 of a max of 200 gives "25%", and 1 of 3 gives "33%".
        text = String.valueOf((int) (progress * 1.0f / getMax() * 100))
                + "%";
    }

}
