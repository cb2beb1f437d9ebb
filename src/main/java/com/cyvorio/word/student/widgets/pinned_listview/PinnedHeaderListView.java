/*
 * A list that keeps three views which are not its children: it measures them in onMeasure, places
 * them in onLayout and draws them itself in dispatchDraw, after the rows. configurePinnedHeader
 * sets the pinned header's letter and vertical offset; it runs after each layout and, through the
 * adapter's onScroll, after each scroll. The index bar receives every gesture that begins on it,
 * translated into its own coordinates, and calls back into setSelection and showPreview. The
 * preview is laid out in the centre and drawn only while previewVisible is set.
 */
package com.cyvorio.word.student.widgets.pinned_listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with three extra views drawn over it: the pinned header (the letter of the section at
 * the top, pushed up by the next section's row), the index bar along the right edge (touching a
 * letter jumps to its section) and the preview, shown in the middle with the touched letter.
 */
public class PinnedHeaderListView extends ListView {

    private View pinnedHeader;
    /**
     * False when there is no header, the adapter is not a PinnedHeaderAdapter or the list is
     * empty.
     */
    private boolean headerVisible;
    /**
     * Zero, or negative while the next section's row pushes the header up.
     */
    private int headerOffset;
    private IndexBarView indexBar;
    /**
     * Decided on ACTION_DOWN and kept for the rest of that gesture.
     */
    private boolean indexBarTouched;
    private View previewView;
    private boolean previewVisible;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        setFadingEdgeLength(0);
        requestLayout();
    }

    public void setIndexBarView(IndexBarView view) {
        indexBar = view;
        requestLayout();
    }

    public void setPreviewView(View view) {
        previewView = view;
        requestLayout();
    }

    /**
     * Shows the preview with letter, or hides it for null.
     */
    void showPreview(String letter) {
        // The preview is shown only when both a letter and a preview view exist; otherwise it is
        // hidden.
        previewVisible = letter != null && previewView != null;
        if (previewVisible) {
            setLetter(previewView, letter);
            // It is measured and centred again on each call, because the new letter can change its
            // size.
            measureExtra(previewView, getMeasuredWidth(), getMeasuredHeight());
            layoutPreview();
        }
        invalidate();
    }

    static void setLetter(View view, String letter) {
        TextView text = findText(view);
        if (text != null) {
            text.setText(letter);
        }
    }

    /**
     * Searches depth first and returns the first TextView, which may be the view itself; null if
     * there is none, in which case setLetter does nothing.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Puts the pinned header on the section of firstVisible; when the next row starts a new
     * section and reaches into the header, the header moves up with it.
     */
    void configurePinnedHeader(int firstVisible) {
        ListAdapter adapter = getAdapter();
        if (pinnedHeader == null || !(adapter instanceof PinnedHeaderAdapter) || adapter.getCount() == 0) {
            headerVisible = false;
            return;
        }
        PinnedHeaderAdapter pinned = (PinnedHeaderAdapter) adapter;
        headerVisible = true;
        setLetter(pinnedHeader, pinned.getSectionLetter(firstVisible));
        // A measured width of 0 means the header has not been measured yet; onLayout measures and
        // places it later.
        if (pinnedHeader.getMeasuredWidth() > 0) {
            // The new letter is laid out again at the header's current size.
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(pinnedHeader.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pinnedHeader.getMeasuredHeight(), MeasureSpec.EXACTLY));
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        }
        headerOffset = 0;
        // Child 1 is the second visible row, that is position firstVisible + 1.
        View next = getChildAt(1);
        if (next != null && pinned.isSection(firstVisible + 1)) {
            int headerHeight = pinnedHeader.getMeasuredHeight();
            // With a header 40 px tall and the next header row's top at 25, the offset is -15, so
            // the header's bottom meets that row; from a top of 40 onward the offset stays 0.
            if (next.getTop() < headerHeight) {
                headerOffset = next.getTop() - headerHeight;
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (pinnedHeader != null) {
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
        }
        measureExtra(indexBar, width, height);
        measureExtra(previewView, width, height);
    }

    /**
     * A fixed pixel size in the layout params is used exactly, and MATCH_PARENT height takes
     * exactly the list's height; anything else, including MATCH_PARENT width, may use up to the
     * list's size.
     */
    private static void measureExtra(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int widthSpec = params != null && params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : params != null && params.height == ViewGroup.LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader != null) {
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
            // Rows can move at a layout without a scroll, so the header is set up again each time.
            configurePinnedHeader(getFirstVisiblePosition());
        }
        if (indexBar != null) {
            // The bar sits against the right edge, centred vertically.
            int top = (getHeight() - indexBar.getMeasuredHeight()) / 2;
            indexBar.layout(getWidth() - indexBar.getMeasuredWidth(), top, getWidth(),
                    top + indexBar.getMeasuredHeight());
        }
        layoutPreview();
    }

    private void layoutPreview() {
        if (previewView != null) {
            int left = (getWidth() - previewView.getMeasuredWidth()) / 2;
            int top = (getHeight() - previewView.getMeasuredHeight()) / 2;
            previewView.layout(left, top, left + previewView.getMeasuredWidth(),
                    top + previewView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first, so the header, bar and preview appear over them.
        super.dispatchDraw(canvas);
        if (pinnedHeader != null && headerVisible) {
            canvas.save();
            // The negative offset slides the header up, and the clip then limits drawing to the
            // header's own height.
            canvas.translate(0, headerOffset);
            canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
            pinnedHeader.draw(canvas);
            canvas.restore();
        }
        drawExtra(canvas, indexBar);
        if (previewVisible) {
            drawExtra(canvas, previewView);
        }
    }

    /**
     * These views are not attached children, so the canvas is moved to their laid-out position
     * before drawing them.
     */
    private static void drawExtra(Canvas canvas, View view) {
        if (view == null) {
            return;
        }
        canvas.save();
        canvas.translate(view.getLeft(), view.getTop());
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (indexBar != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Only the left, top and bottom edges are checked, since the bar sits against the
                // list's right edge.
                indexBarTouched = ev.getX() >= indexBar.getLeft() && ev.getY() >= indexBar.getTop()
                        && ev.getY() <= indexBar.getBottom();
            }
            if (indexBarTouched) {
                // A copy is shifted so that IndexBarView reads y from its own top, leaving the
                // original event unchanged.
                MotionEvent local = MotionEvent.obtain(ev);
                local.offsetLocation(-indexBar.getLeft(), -indexBar.getTop());
                indexBar.onTouchEvent(local);
                local.recycle();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    indexBarTouched = false;
                }
                // The gesture is consumed, so the list does not scroll while the finger is on the
                // bar.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
