package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Card image with a progress from 0 to 100: the part not yet reached stays covered by a dark
 * shade, which shrinks from the bottom up as progress grows. At 100 (or above) the card shows
 * clear.
 */
public class RectProgressImage extends ImageView {

    private final Paint shadePaint = new Paint();
    private float progress = 100;

    public RectProgressImage(Context context) {
        this(context, null);
    }

    public RectProgressImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 100) {
            float shadeBottom = getHeight() * (100 - progress) / 100;
            canvas.drawRect(0, 0, getWidth(), shadeBottom, shadePaint);
        }
    }
}
