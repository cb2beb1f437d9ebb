/*
 * setAdapter keeps the caller's adapter in itemAdapter and, once headers exist, hands the grid a
 * HeaderAdapter wrapping it. The wrapper puts columns() cells per header in front of the items and
 * maps every later position back by subtracting headerCells(); header cells yield the header's
 * FullWidthLayout in the first column and SpacerViews in the rest. Data changes of the wrapped
 * adapter reach the grid through the forwarded observers, while a new header needs the rewrap that
 * addHeaderView does.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header rows above the items. Each header takes a whole row: its view sits in the
 * first cell, stretched to the grid's width, and the other cells of that row are empty spacers
 * of the same height. Positions given to listeners count the header cells too. A header added
 * after setAdapter sets the adapter again with it.
 */
public class HeaderGridView extends GridView {

    /**
     * Header order is row order: the first header added is the top row.
     */
    private final List<HeaderInfo> headers = new ArrayList<HeaderInfo>();
    private ListAdapter itemAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        addHeaderView(view, null, true);
    }

    public void addHeaderView(View view, Object data, boolean isSelectable) {
        HeaderInfo info = new HeaderInfo();
        info.container = new FullWidthLayout(getContext());
        info.container.addView(view);
        info.data = data;
        info.isSelectable = isSelectable;
        headers.add(info);
        if (itemAdapter != null) {
            setAdapter(itemAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        itemAdapter = adapter;
        if (headers.isEmpty() || adapter == null) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(new HeaderAdapter(adapter));
        }
    }

    private int columns() {
        int columns = getNumColumns();
        // Any non-positive column count is treated as one, so the header arithmetic never divides
        // by zero.
        return columns > 0 ? columns : 1;
    }

    private static class HeaderInfo {
        FrameLayout container;
        Object data;
        boolean isSelectable;
    }

    /**
     * Holds a header view at the grid's full inner width.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width passed in is one column's; measuring against the grid's own measured width
            // minus its padding lets the header span all columns.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Fills the rest of a header row, as tall as that row's header.
     */
    private static class SpacerView extends View {
        private final View header;

        SpacerView(Context context, View header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the height its header last measured, so the empty cells of a header row do not
            // change that row's height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    private class HeaderAdapter implements ListAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            if (position < headerCells()) {
                // With 2 headers and 3 columns, headerCells is 6: position 3 is header 1's first
                // cell and returns its data, position 4 is a spacer and returns null, and position
                // 7 is item 1 of the wrapped adapter.
                return position % columns() == 0 ? headers.get(position / columns()).data : null;
            }
            return adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            if (position < headerCells()) {
                // Header and spacer cells have no item id of their own.
                return -1;
            }
            return adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                HeaderInfo info = headers.get(position / columns());
                if (position % columns() == 0) {
                    return info.container;
                }
                // A new spacer is made on each call; spacers and header views are never recycled
                // because their type is ITEM_VIEW_TYPE_IGNORE.
                return new SpacerView(getContext(), info.container);
            }
            return adapter.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                return ITEM_VIEW_TYPE_IGNORE;
            }
            return adapter.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Header cells use ITEM_VIEW_TYPE_IGNORE, which is outside the counted types, so the
            // count stays that of the wrapped adapter.
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because spacer cells are always disabled, so each position has to be checked
            // with isEnabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerCells()) {
                // Only a header's first cell can be clicked, and only if it was added as
                // selectable; addHeaderView(View) adds it as selectable.
                return position % columns() == 0 && headers.get(position / columns()).isSelectable;
            }
            return adapter.isEnabled(position - headerCells());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
