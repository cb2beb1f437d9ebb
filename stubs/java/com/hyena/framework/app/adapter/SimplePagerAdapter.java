// Stand-in for the hyena app framework's pager adapter over a list of fragments: written from the app's calls.
package com.hyena.framework.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimplePagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments = new ArrayList<Fragment>();

    public SimplePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<? extends Fragment> fragments) {
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
