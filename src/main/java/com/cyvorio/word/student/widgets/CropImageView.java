/*
 * setBitmap and onSizeChanged both go through layoutImage, which needs a bitmap and a non-zero
 * view size and computes imageRect and a fresh cropRect. Touches then edit cropRect in view
 * coordinates: ACTION_DOWN picks a drag mode with hitTest, and each ACTION_MOVE hands the finger's
 * movement since the previous event to drag. onDraw reads both rectangles, and getSubsetBitmap
 * converts cropRect back into bitmap pixels.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging near a corner resizes it; getSubsetBitmap cuts the framed part out of the bitmap.
 */
public class CropImageView extends View {

    /**
     * Drag modes chosen on ACTION_DOWN and kept in dragMode until the finger lifts.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT_TOP = 2;
    private static final int RIGHT_TOP = 3;
    private static final int LEFT_BOTTOM = 4;
    private static final int RIGHT_BOTTOM = 5;

    private Bitmap bitmap;
    /** Where the bitmap is drawn, in view coordinates. */
    private final RectF imageRect = new RectF();
    /** The crop frame, in view coordinates, always inside imageRect. */
    private final RectF cropRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final float touchSlop;
    private final float minSize;

    private int dragMode = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // A 24dp grab distance around each frame edge and a 48dp smallest frame side, converted to
        // pixels once.
        touchSlop = 24 * density;
        minSize = 48 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x99000000);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change resets the frame, so any crop the user made is lost.
        layoutImage();
    }

    /**
     * Fits the bitmap into the view keeping its ratio, and resets the frame to the middle 80%.
     */
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio makes the whole bitmap fit. A 2000x1000 bitmap in a 1080x1920 view
        // gives scale min(0.54, 1.92) = 0.54, so it is drawn 1080x540 with top (1920 - 540) / 2 =
        // 690, and insetting by 108 and 54 puts the frame at (108, 744, 972, 1176).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        imageRect.set(left, top, left + w, top + h);
        cropRect.set(imageRect);
        cropRect.inset(w * 0.1f, h * 0.1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        // Four bands shade the image outside the frame: full-width strips above and below it, and
        // left and right strips only between its top and bottom, so no area is shaded twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the frame and its corners leaves the rest of
                // that gesture to other views.
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int hitTest(float x, float y) {
        boolean nearLeft = Math.abs(x - cropRect.left) < touchSlop;
        boolean nearRight = Math.abs(x - cropRect.right) < touchSlop;
        boolean nearTop = Math.abs(y - cropRect.top) < touchSlop;
        boolean nearBottom = Math.abs(y - cropRect.bottom) < touchSlop;
        // Corners are tested before the inside, so a touch within 24dp of two edges resizes even
        // when it is also inside the frame; each corner zone also reaches 24dp outside the frame.
        if (nearLeft && nearTop) {
            return LEFT_TOP;
        } else if (nearRight && nearTop) {
            return RIGHT_TOP;
        } else if (nearLeft && nearBottom) {
            return LEFT_BOTTOM;
        } else if (nearRight && nearBottom) {
            return RIGHT_BOTTOM;
        } else if (cropRect.contains(x, y)) {
            return MOVE;
        }
        return NONE;
    }

    private void drag(float dx, float dy) {
        switch (dragMode) {
            case MOVE:
                // The step is clamped to the room left on each side, so the frame stops at the
                // image edge without changing size. With cropRect.left 108 and imageRect.left 0,
                // dx can go no lower than -108.
                dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
                dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
                cropRect.offset(dx, dy);
                break;
            case LEFT_TOP:
                // A moved edge stays between the image edge and the point minSize from the
                // opposite edge, so the frame never shrinks below minSize and never leaves the
                // image.
                cropRect.left = clamp(cropRect.left + dx, imageRect.left, cropRect.right - minSize);
                cropRect.top = clamp(cropRect.top + dy, imageRect.top, cropRect.bottom - minSize);
                break;
            case RIGHT_TOP:
                cropRect.right = clamp(cropRect.right + dx, cropRect.left + minSize, imageRect.right);
                cropRect.top = clamp(cropRect.top + dy, imageRect.top, cropRect.bottom - minSize);
                break;
            case LEFT_BOTTOM:
                cropRect.left = clamp(cropRect.left + dx, imageRect.left, cropRect.right - minSize);
                cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + minSize, imageRect.bottom);
                break;
            case RIGHT_BOTTOM:
                cropRect.right = clamp(cropRect.right + dx, cropRect.left + minSize, imageRect.right);
                cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + minSize, imageRect.bottom);
                break;
            default:
                break;
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * The part of the bitmap under the crop frame, in the bitmap's own pixels. Before the view
     * has been laid out the whole bitmap is returned.
     */
    public Bitmap getSubsetBitmap() {
        if (bitmap == null || imageRect.width() <= 0) {
            return bitmap;
        }
        // The image keeps its ratio, so one scale serves both axes. In the example above, 2000 /
        // 1080 ≈ 1.85 maps the frame's left edge, 108 px into the image, to about bitmap pixel
        // 200.
        float scale = bitmap.getWidth() / imageRect.width();
        Rect src = new Rect(
                Math.round((cropRect.left - imageRect.left) * scale),
                Math.round((cropRect.top - imageRect.top) * scale),
                Math.round((cropRect.right - imageRect.left) * scale),
                Math.round((cropRect.bottom - imageRect.top) * scale));
        // Rounding can push an edge one pixel past the bitmap; intersecting trims it so
        // createBitmap gets a range inside the bitmap.
        src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (src.width() <= 0 || src.height() <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
    }
}
