/*
 * Draws one letter per list section, spread evenly down the view, and turns touches on it into
 * jumps in a PinnedHeaderListView. setData fills two lists in step, so letters[i] belongs to list
 * position positions[i]. onMeasure asks for enough height at the font's line spacing, but onDraw
 * and onTouchEvent both split the real height by the letter count, so the drawn slot and the
 * touched slot always agree. A press or slide selects that section in the list and shows its
 * letter in the list's preview, and lifting or cancelling hides the preview again.
 */
package com.cyvorio.word.student.widgets.pinned_listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvorio.word.student.base.bean.PinyinIndexModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Column of section letters at the side of a PinnedHeaderListView. Touching or sliding over a
 * letter scrolls the list to that section and shows the letter in the list's preview.
 */
public class IndexBarView extends View {

    private final List<String> letters = new ArrayList<String>();
    private final List<Integer> positions = new ArrayList<Integer>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PinnedHeaderListView listView;

    public IndexBarView(Context context) {
        this(context, null);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 is scaled by scaledDensity, so the text follows the user's font size setting; at
        // scaledDensity 3 it is 36 px.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * One letter per section position; the letter is that section's.
     */
    public void setData(PinnedHeaderListView listView, List<PinyinIndexModel> items, ArrayList<Integer> sectionPositions) {
        this.listView = listView;
        letters.clear();
        positions.clear();
        if (items != null && sectionPositions != null) {
            for (Integer position : sectionPositions) {
                // Positions outside items are skipped, so both lists stay the same length; a
                // position listed twice adds its letter twice.
                if (position >= 0 && position < items.size()) {
                    letters.add(items.get(position).getSectionLetter());
                    positions.add(position);
                }
            }
        }
        // The measured height depends on the letter count, so a new layout is needed as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float letterHeight = textPaint.getFontSpacing();
        int width = (int) (letterHeight * 2);
        // With 26 letters at 42 px spacing and padding of 10 top and bottom this asks for 1112 px;
        // resolveSize may give less, which is why drawing and touch use letterHeight instead.
        int height = (int) (letterHeight * letters.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float letterHeight() {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no letters this returns 0 rather than dividing by zero; 520 px available over 26
        // letters gives 20 px per slot.
        return letters.isEmpty() ? 0 : (float) available / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = letterHeight();
        float x = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            // ascent is negative, so (step - ascent - descent) / 2 sets the baseline so that the
            // middle of the glyphs falls on the middle of the slot.
            float y = getPaddingTop() + step * i + (step - textPaint.ascent() - textPaint.descent()) / 2;
            canvas.drawText(letters.get(i), x, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unhandled when there is nothing to select.
        if (letters.isEmpty() || listView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float step = letterHeight();
                // With y 95, top padding 10 and step 20, (95 - 10) / 20 truncates to 4, the fifth
                // letter.
                int index = step > 0 ? (int) ((event.getY() - getPaddingTop()) / step) : 0;
                // Clamping keeps the first or last letter selected while the finger slides past
                // either end.
                index = Math.max(0, Math.min(index, letters.size() - 1));
                listView.setSelection(positions.get(index));
                listView.showPreview(letters.get(index));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listView.showPreview(null);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
