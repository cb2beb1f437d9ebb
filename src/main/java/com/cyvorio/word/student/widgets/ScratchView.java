/*
 * Records finger strokes as Path objects and keeps two stacks: savedPath, which is drawn in order,
 * and deletedPath, which holds the redo history. A stroke is built in currentPath from ACTION_DOWN
 * through ACTION_MOVE and pushed onto savedPath on ACTION_UP, which also empties deletedPath. undo
 * and redo move the top path between the two stacks. Changes made by undo, redo, clear and a
 * finished stroke go through changed, which redraws and tells the Delegate. onDraw reports a
 * Throwable through onError instead of letting it propagate.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scratch pad: each finger stroke becomes a saved path. undo moves the last saved path to the
 * deleted list, redo moves it back, clear drops both lists. The Delegate hears of every change
 * and of a failure while drawing.
 */
public class ScratchView extends View {

    public interface Delegate {
        void onUpdate();

        void onError();
    }

    private final List<Path> savedPath = new ArrayList<Path>();
    private final List<Path> deletedPath = new ArrayList<Path>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path currentPath;
    private float lastX;
    private float lastY;
    private Delegate delegate;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * This returns the live list rather than a copy, so a caller that edits it changes what is
     * drawn without invalidate or onUpdate being called.
     */
    public List<Path> getSavedPath() {
        return savedPath;
    }

    public List<Path> getDeletedpath() {
        return deletedPath;
    }

    public void undo() {
        if (!savedPath.isEmpty()) {
            // Taking from the end of one list and adding to the end of the other makes both behave
            // as stacks, so undo, undo, redo brings back the most recently undone stroke first.
            deletedPath.add(savedPath.remove(savedPath.size() - 1));
            changed();
        }
    }

    public void redo() {
        if (!deletedPath.isEmpty()) {
            savedPath.add(deletedPath.remove(deletedPath.size() - 1));
            changed();
        }
    }

    public void clear() {
        savedPath.clear();
        deletedPath.clear();
        // Dropping currentPath also discards a stroke in progress. A following ACTION_MOVE or
        // ACTION_UP then finds it null and is ignored until the next ACTION_DOWN.
        currentPath = null;
        changed();
    }

    /**
     * Drops every path and the delegate; the view draws nothing afterwards.
     */
    public void release() {
        // Unlike clear, this calls neither invalidate nor the delegate, so the old strokes stay on
        // screen until something else redraws the view.
        savedPath.clear();
        deletedPath.clear();
        currentPath = null;
        delegate = null;
    }

    private void changed() {
        invalidate();
        if (delegate != null) {
            delegate.onUpdate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Catching Throwable rather than Exception also routes Errors to onError. Paths drawn
        // before the failure stay on the canvas.
        try {
            for (Path path : savedPath) {
                canvas.drawPath(path, paint);
            }
            if (currentPath != null) {
                canvas.drawPath(currentPath, paint);
            }
        } catch (Throwable e) {
            if (delegate != null) {
                delegate.onError();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each ACTION_DOWN starts a fresh path and discards any unfinished one.
                currentPath = new Path();
                currentPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    // Each move curves to the midpoint between the last and the current touch,
                    // with the last touch as control point, which smooths the line. For example,
                    // last (0,0) and now (10,4) give a curve ending at (5,2) with control point
                    // (0,0).
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    // The final lineTo closes the gap from the last midpoint to the lift-off
                    // point.
                    currentPath.lineTo(x, y);
                    savedPath.add(currentPath);
                    // A new stroke ends the redo history.
                    deletedPath.clear();
                    currentPath = null;
                    changed();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentPath = null;
                // A cancelled gesture is dropped without touching savedPath or telling the
                // delegate.
                invalidate();
                return true;
        }
        // Pointer actions such as ACTION_POINTER_DOWN fall through to here. getX and getY read
        // only the first pointer, so only that pointer feeds the stroke.
        return super.onTouchEvent(event);
    }
}
