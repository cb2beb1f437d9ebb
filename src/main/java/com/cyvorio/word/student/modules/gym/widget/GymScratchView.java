/*
 * Keeps an ARGB bitmap the size of the view and draws it over whatever lies beneath. Touch strokes
 * paint into it with a CLEAR transfer mode, which turns the stroked pixels transparent. When a
 * stroke ends, the share of transparent pixels is sampled and reported. The bitmap exists only
 * after the first non-zero size change, so touches before layout are ignored.
 */
package com.cyvorio.word.student.modules.gym.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch card laid over the question area (the opponent's "silent" skill). The finger erases the
 * grey cover; each lifted stroke reports the erased share in percent, and once it reaches
 * setMaxPercent the listener's onCompleted runs (once per resetScratch).
 */
public class GymScratchView extends View {

    private static final int COVER_COLOR = Color.rgb(0xb4, 0xb4, 0xb4);

    private Bitmap cover;
    private Canvas coverCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * With the default of 100, completion needs every sampled pixel cleared.
     */
    private int maxPercent = 100;
    /**
     * Survives a size change: a completed card gets a new, fully transparent cover instead of a
     * grey one.
     */
    private boolean completed;
    private OnEraseStatusListener listener;

    public GymScratchView(Context context) {
        this(context, null);
    }

    public GymScratchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GymScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CLEAR replaces each pixel under the stroke with full transparency instead of blending a
        // colour into it.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // 30 dp wide, e.g. 90 px at density 3. Round caps and joins give smooth edges.
        erasePaint.setStrokeWidth(30 * context.getResources().getDisplayMetrics().density);
    }

    public void setMaxPercent(int maxPercent) {
        this.maxPercent = maxPercent;
    }

    public void setEraseStatusListener(OnEraseStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Covers the whole view again.
     */
    public void resetScratch() {
        // Re-arms completion so onCompleted can fire again.
        completed = false;
        if (cover != null) {
            cover.eraseColor(COVER_COLOR);
        }
        invalidate();
    }

    /**
     * Removes the whole cover.
     */
    public void clearScratch() {
        if (cover != null) {
            // completed is left as it is, so if it was false, the next stroke end reports 100 and
            // can still trigger onCompleted.
            cover.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A new bitmap on each size change drops any erasing done so far.
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cover.eraseColor(completed ? Color.TRANSPARENT : COVER_COLOR);
            coverCanvas = new Canvas(cover);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cover == null) {
            // Returning false before the cover exists lets the touch go to other views.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                // The whole path since the finger went down is drawn again on each move; clearing
                // already-clear pixels changes nothing.
                coverCanvas.drawPath(path, erasePaint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(event.getX(), event.getY());
                coverCanvas.drawPath(path, erasePaint);
                invalidate();
                onStrokeEnd();
                break;
        }
        // Consuming the down event is what makes the view receive the moves and the up of the same
        // gesture.
        return true;
    }

    private void onStrokeEnd() {
        int percent = getErasedPercent();
        if (listener != null) {
            listener.onProgress(percent);
        }
        // Progress is reported after every stroke, but completion only once until resetScratch.
        if (!completed && percent >= maxPercent) {
            completed = true;
            if (listener != null) {
                listener.onCompleted(this);
            }
        }
    }

    /**
     * Share of transparent pixels, sampled on a 4-pixel grid.
     */
    private int getErasedPercent() {
        int total = 0;
        int erased = 0;
        // A 400×300 cover gives 100×75 = 7500 samples; 3000 transparent samples yield 40.
        for (int x = 0; x < cover.getWidth(); x += 4) {
            for (int y = 0; y < cover.getHeight(); y += 4) {
                total++;
                if (Color.alpha(cover.getPixel(x, y)) == 0) {
                    erased++;
                }
            }
        }
        // Integer division rounds down, so 99.9 % reads as 99 and does not meet a maximum of 100.
        return total == 0 ? 0 : erased * 100 / total;
    }

    public interface OnEraseStatusListener {
        void onProgress(int percent);

        void onCompleted(View view);
    }
}
