/*
 * Animates a list of Flake objects, each tied to one decoded bitmap, on a 16 ms frame loop.
 * startSnow decodes the images from snowRes once, builds count flakes per image and posts the
 * frame runnable, which calls step, invalidates and reposts itself while snowing is true. On the
 * first frame with a nonzero size, step places the flakes at random spots above the view. From
 * then on it moves each flake by its speed and, at the bottom, either lands it or restarts it at
 * the top, depending on hasCanvas. recycleBitmaps empties flakes before freeing the bitmaps, so no
 * flake is left holding a recycled image.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Pieces falling from the top of the view, drawn from the images set with setmSnowRes. With
 * setHasCanvas(true) a piece that reaches the bottom stays lying there; otherwise it falls again
 * from the top. stopSnow halts the pieces where they are, clearSnow removes them, release also
 * frees the images.
 */
public class SnowFall extends View {

    private static final long FRAME_MS = 16;

    private final Random random = new Random();
    private final List<Flake> flakes = new ArrayList<Flake>();
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private int[] snowRes;
    private int snowCount;
    private boolean hasCanvas;
    private boolean snowing;
    /**
     * placed stays false until step has given every flake a start position. onDraw draws nothing
     * before then, because new flakes still sit at (0, 0).
     */
    private boolean placed;
    private final float density;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (snowing) {
                step();
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    private static class Flake {
        Bitmap bitmap;
        float x;
        float y;
        float speed;
        boolean landed;
    }

    public SnowFall(Context context) {
        this(context, null);
    }

    public SnowFall(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * While snowing, the running pieces are replaced by the same number of the new images.
     */
    public void setmSnowRes(int[] snowRes) {
        // recycleBitmaps empties both flakes and bitmaps, so the loadBitmaps call inside startSnow
        // decodes the new resources instead of returning early.
        recycleBitmaps();
        this.snowRes = snowRes;
        if (snowing) {
            startSnow(snowCount);
        }
    }

    public void setHasCanvas(boolean hasCanvas) {
        this.hasCanvas = hasCanvas;
    }

    public boolean isSnowing() {
        return snowing;
    }

    /**
     * Starts count pieces of every image falling.
     */
    public void startSnow(int count) {
        snowCount = count;
        loadBitmaps();
        // With three images and count 10 this builds 30 flakes. With no decoded images there are
        // no flakes, but the frame loop still runs.
        flakes.clear();
        for (Bitmap bitmap : bitmaps) {
            for (int i = 0; i < count; i++) {
                Flake flake = new Flake();
                flake.bitmap = bitmap;
                flakes.add(flake);
            }
        }
        placed = false;
        snowing = true;
        // Removing any pending frame first keeps a repeated startSnow from running two loops at
        // once.
        removeCallbacks(frame);
        post(frame);
    }

    public void stopSnow() {
        snowing = false;
        removeCallbacks(frame);
    }

    public void clearSnow() {
        flakes.clear();
        invalidate();
    }

    public void release() {
        stopSnow();
        clearSnow();
        recycleBitmaps();
    }

    private void loadBitmaps() {
        // Bitmaps that are already decoded are reused, so a later startSnow with the same images
        // decodes nothing. Resources that fail to decode are skipped.
        if (!bitmaps.isEmpty() || snowRes == null) {
            return;
        }
        for (int res : snowRes) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
    }

    private void recycleBitmaps() {
        flakes.clear();
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        bitmaps.clear();
    }

    private void restart(Flake flake, boolean anywhereAbove) {
        // The floor of 1 keeps nextInt's argument positive when the image is as wide as the view
        // or wider; such a flake always gets x 0.
        int width = Math.max(getWidth() - flake.bitmap.getWidth(), 1);
        flake.x = random.nextInt(width);
        // Flakes start fully above the top edge. With anywhereAbove they are spread up to one view
        // height higher, which staggers the first fall. For example, a 20-pixel image in a
        // 500-pixel view starts between y -519 and -20.
        flake.y = -flake.bitmap.getHeight() - (anywhereAbove ? random.nextInt(Math.max(getHeight(), 1)) : 0);
        // Speed is 2 to 6 dp per frame, which at 16 ms per frame is roughly 125 to 375 dp per
        // second.
        flake.speed = (2 + random.nextFloat() * 4) * density;
        flake.landed = false;
    }

    private void step() {
        // Before layout the size is zero. The loop keeps running and places the flakes once a size
        // exists.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (!placed) {
            for (Flake flake : flakes) {
                restart(flake, true);
            }
            placed = true;
        }
        for (Flake flake : flakes) {
            if (flake.landed) {
                continue;
            }
            flake.y += flake.speed;
            float bottom = getHeight() - flake.bitmap.getHeight();
            // A flake past the bottom is either clamped there and frozen, or sent back above the
            // top edge without the extra spread.
            if (flake.y >= bottom) {
                if (hasCanvas) {
                    flake.y = bottom;
                    flake.landed = true;
                } else {
                    restart(flake, false);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!placed) {
            return;
        }
        for (Flake flake : flakes) {
            // The isRecycled check skips a flake whose bitmap has already been freed.
            if (!flake.bitmap.isRecycled()) {
                canvas.drawBitmap(flake.bitmap, flake.x, flake.y, null);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the loop but keeps the flakes and bitmaps; a later startSnow rebuilds
        // the flakes.
        stopSnow();
        super.onDetachedFromWindow();
    }
}
