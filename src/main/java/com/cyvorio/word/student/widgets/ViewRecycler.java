/*
 * Pools of detached views for reuse, one SparseArray per view type, each keyed by an int position.
 * setViewTypeCount must run first, since the pools and currentScrap are null until then. With a
 * single type every view goes to currentScrap. A lookup returns the view stored at the exact
 * position if there is one, otherwise the highest-keyed view. scrapActiveViews moves the tracked
 * active views into the pools and then trims each pool to the number of active-view slots.
 */
package com.cyvorio.word.student.widgets;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {
    private int viewTypeCount;
    private SparseArray<View>[] scrapViews;
    private SparseArray<View> currentScrap;
    private View[] activeViews = new View[0];
    private int[] activePositions = new int[0];

    public void setViewTypeCount(int viewTypeCount) {
        // A count below 1 throws before any state changes, so the previous pools stay in place.
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        currentScrap = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    /**
     * Subclasses can override this to keep some views out of the pools; here any non-negative
     * value qualifies.
     */
    protected boolean shouldRecycle(int focusedPosition) {
        return focusedPosition >= 0;
    }

    View getScrapView(int position, int type) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(currentScrap, position);
        } else if (type >= 0 && type < scrapViews.length) {
            return retrieveFromScrap(scrapViews[type], position);
        }
        return null;
    }

    @SuppressLint("NewApi")
    void addScrapView(View scrap, int position, int type) {
        if (viewTypeCount == 1) {
            currentScrap.put(position, scrap);
        } else {
            scrapViews[type].put(position, scrap);
        }

        // setAccessibilityDelegate exists from API 14 on. Clearing it means a reused view carries
        // no delegate from its earlier use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] positions = this.activePositions;
        final boolean hasListener = viewTypeCount > 1;

        SparseArray<View> scrapViews = currentScrap;

        final int count = activeViews.length;
        for (int i = count - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichView = positions[i];

                // The slot is emptied before the shouldRecycle check, so a view that is not
                // recycled is still dropped from the active list.
                activeViews[i] = null;
                positions[i] = -1;

                if (!shouldRecycle(whichView)) {
                    continue;
                }

                if (hasListener) {
                    scrapViews = this.scrapViews[whichView];
                }

                scrapViews.put(i, victim);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        trimScrapViews();
    }

    @SuppressLint("NewApi")
    private void trimScrapViews() {
        // Drop the scrap views beyond the number of active views, newest keys first.

        final int activeViewsCount = activeViews.length;
        final int scrapSetsCount = viewTypeCount;
        final SparseArray<View>[] scrapViews = this.scrapViews;
        for (int i = 0; i < scrapSetsCount; i++) {
            final SparseArray<View> scrapPile = scrapViews[i];
            final int scrapCount = scrapPile.size();
            final int excess = scrapCount - activeViewsCount;
            // Example: a pile of 5 with 3 active slots has an excess of 2, so keyAt(4) and then
            // keyAt(3) are removed.
            for (int j = scrapCount - 1, removed = 0; removed < excess; j--, removed++) {
                scrapPile.remove(scrapPile.keyAt(j));
            }
        }
    }

    static View retrieveFromScrap(SparseArray<View> scrapViews, int focusedPosition) {
        View result;
        int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this focusedPosition
            for (int i = 0; i < size; i++) {
                int key = scrapViews.keyAt(i);
                result = scrapViews.get(key);
                if (key == focusedPosition) {
                    scrapViews.remove(key);
                    return result;
                }
            }
            // No exact match, so the view with the highest key is taken, since SparseArray keeps
            // keys ascending. Keys {2, 5, 9}: position 5 returns the view at 5, and position 7
            // returns the view at 9.
            result = scrapViews.valueAt(size - 1);
            scrapViews.remove(scrapViews.keyAt(size - 1));
            return result;
        }
        return null;
    }
}
