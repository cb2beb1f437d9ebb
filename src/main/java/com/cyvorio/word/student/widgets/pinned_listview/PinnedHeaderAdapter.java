/*
 * Builds the rows of a PinnedHeaderListView from a flat list of items, where sectionPositions
 * names the indexes that are header rows. Header and plain rows are separate view types, so the
 * ListView recycles each kind only into its own kind, and header rows cannot be clicked. The
 * adapter is also the list's scroll listener: each onScroll hands the first visible position to
 * configurePinnedHeader, which then calls back into isSection and getSectionLetter here.
 */
package com.cyvorio.word.student.widgets.pinned_listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.PinyinIndexModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a PinnedHeaderListView: the items at sectionPositions are section headers showing
 * their letter (dialog_choose_school_section_row_view), the others plain rows with the item's
 * name. As the list scrolls it keeps the list's pinned header on the current section.
 */
public class PinnedHeaderAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * These values are the view type ids, and must stay within 0 to getViewTypeCount() - 1.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    private final Context context;
    private final List<PinyinIndexModel> items;
    private final ArrayList<Integer> sectionPositions;

    public PinnedHeaderAdapter(Context context, List<PinyinIndexModel> items, ArrayList<Integer> sectionPositions) {
        this.context = context;
        this.items = items;
        this.sectionPositions = sectionPositions;
    }

    @Override
    public int getCount() {
        // A null item list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return !isSection(position);
    }

    boolean isSection(int position) {
        // contains boxes position and compares by value, scanning the whole list on each call.
        return sectionPositions != null && sectionPositions.contains(position);
    }

    /**
     * The letter of the section that position lies in.
     */
    String getSectionLetter(int position) {
        // Returns an empty letter rather than throwing when the position is outside the rows.
        if (position < 0 || position >= getCount()) {
            return "";
        }
        // The letter is read from the item at that position, so a plain row gives whatever letter
        // its own item carries.
        return items.get(position).getSectionLetter();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView always has this position's view type, so the header branch reuses
        // a header layout and the plain branch can cast to TextView.
        PinyinIndexModel item = items.get(position);
        if (isSection(position)) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.dialog_choose_school_section_row_view, null);
            }
            // setLetter writes into the first TextView it finds in the header layout.
            PinnedHeaderListView.setLetter(convertView, item.getSectionLetter());
        } else {
            if (convertView == null) {
                TextView row = new TextView(context);
                // 12 dp converted to pixels; at density 2 the padding is 24 px on every side.
                int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                convertView = row;
            }
            ((TextView) convertView).setText(item.getName());
        }
        return convertView;
    }

    /**
     * Scroll state changes need no action.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView has a pinned header to move, so other lists are ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configurePinnedHeader(firstVisibleItem);
        }
    }
}
