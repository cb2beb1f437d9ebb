/*
 * Pages a ViewPager through a caller-supplied list of fragments, reporting zero pages while the
 * list is null.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class StatePagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private List<T> items;

    public StatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, which setItems
     * does not call itself.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
