/*
 * Pages through a list of BaseSubFragments using FragmentStatePagerAdapter, which builds pages
 * through getItem and saves the state of pages that leave the screen. setFragments replaces the
 * list and notifies the pager. Until it is called the count is 0, so there are no pages to
 * request.
 */
package com.cyvorio.word.student.modules.exam.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.hyena.framework.app.fragment.BaseSubFragment;

import java.util.List;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseSubFragment> fragments;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setFragments(List<BaseSubFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments == null? 0 : fragments.size();
    }
}
