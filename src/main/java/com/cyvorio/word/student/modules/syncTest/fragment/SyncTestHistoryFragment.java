/*
 * Shows a titled screen of test history with three tabs and a ViewPager of three
 * SyncTestHisItemFragment pages. Tab index and page position are the same number: 0 is the nation
 * tab, 1 the exam tab and 2 the class tab. A tab click and a page swipe both go through selectTab,
 * which marks one tab as selected and moves the pager, so the tab row and the pager stay in step.
 * Views are bound after inflation and unbound on destroy.
 */
package com.cyvorio.word.student.modules.syncTest.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.SimplePagerAdapter;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步测验历史
 */
public class SyncTestHistoryFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.tab_nation_bottom)
    View mTabNationBottom;

    @Bind(R.id.tab_nation)
    RelativeLayout mTabNation;

    @Bind(R.id.tab_exam_bottom)
    View mTabExamBottom;

    @Bind(R.id.tab_exam)
    RelativeLayout mTabExam;

    @Bind(R.id.tab_class_bottom)
    View mTabClassBottom;

    @Bind(R.id.tab_class)
    RelativeLayout mTabClass;

    @Bind(R.id.tab_layout)
    LinearLayout mTabLayout;

    @Bind(R.id.sync_test_viewpager)
    ViewPager mSyncTestViewpager;

    /**
     * The last index given to selectTab. It is written there and read only by that method's
     * switch.
     */
    private int currentTab;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        // A swipe highlights the matching tab. Because the pager is already on position i,
        // selectTab's setCurrentItem(i) does not change the page.
        @Override
        public void onPageSelected(int i) {
            selectTab(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_sync_test_history, null);
        // Bound right after inflation, so the fields are set before onViewCreatedImpl uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Clears the fields that were bound in onCreateViewImpl.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setTitle("测验历史");
        mTabClass.setOnClickListener(tabClickListener);
        mTabNation.setOnClickListener(tabClickListener);
        mTabExam.setOnClickListener(tabClickListener);
        // With three pages, a limit of 2 keeps every page alive on either side of the current one,
        // so switching tabs does not recreate a page.
        mSyncTestViewpager.setOffscreenPageLimit(2);
        mSyncTestViewpager.setOnPageChangeListener(pageChangeListener);
        SimplePagerAdapter mPagerAdapter = new SimplePagerAdapter(getChildFragmentManager());
        List<SyncTestHisItemFragment> fragmentList = new ArrayList<>();
        Bundle classTestHisInfo = new Bundle();
        Bundle examInfo = new Bundle();
        Bundle countryHisInfo = new Bundle();
        // Each page's "sync_test_his_tab" value equals its position in fragmentList: country is 0,
        // exam is 1 and class is 2.
        classTestHisInfo.putInt("sync_test_his_tab",2);
        examInfo.putInt("sync_test_his_tab",1);
        countryHisInfo.putInt("sync_test_his_tab",0);
        SyncTestHisItemFragment countryHis = (SyncTestHisItemFragment) BaseUIFragment.newFragment(getActivity(), SyncTestHisItemFragment.class, countryHisInfo, BaseUIFragment.AnimType.ANIM_NONE);
        SyncTestHisItemFragment examHis = (SyncTestHisItemFragment) BaseUIFragment.newFragment(getActivity(), SyncTestHisItemFragment.class, examInfo, BaseUIFragment.AnimType.ANIM_NONE);
        SyncTestHisItemFragment classTestHis = (SyncTestHisItemFragment) BaseUIFragment.newFragment(getActivity(), SyncTestHisItemFragment.class, classTestHisInfo, BaseUIFragment.AnimType.ANIM_NONE);
        // The order of these adds sets the pager positions that selectTab and the click handler
        // depend on.
        fragmentList.add(countryHis);
        fragmentList.add(examHis);
        fragmentList.add(classTestHis);
        mPagerAdapter.setItems(fragmentList);
        mSyncTestViewpager.setAdapter(mPagerAdapter);
        // Opens on the exam tab. This runs after setAdapter so that setCurrentItem(1) has a page
        // to move to.
        selectTab(1);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each case maps a tab's view id to its index. For example, tab_exam gives 1, which
            // highlights mTabExam and shows examHis.
            switch (v.getId()) {
                case R.id.tab_nation:
                    selectTab(0);
                    mSyncTestViewpager.setCurrentItem(0);
                    break;
                case R.id.tab_exam:
                    selectTab(1);
                    mSyncTestViewpager.setCurrentItem(1);
                    break;
                case R.id.tab_class:
                    selectTab(2);
                    mSyncTestViewpager.setCurrentItem(2);
                    break;
            }
        }
    };

    /**
     * For 0 to 2, exactly one of the three tabs ends up selected. Any other value leaves the
     * selection as it was, but the value is still passed to the pager.
     */
    private void selectTab(int tab) {
        currentTab = tab;
        switch (currentTab) {
            case 0:
                mTabNation.setSelected(true);
                mTabClass.setSelected(false);
                mTabExam.setSelected(false);
                break;
            case 1:
                mTabNation.setSelected(false);
                mTabClass.setSelected(false);
                mTabExam.setSelected(true);
                break;
            case 2:
                mTabNation.setSelected(false);
                mTabClass.setSelected(true);
                mTabExam.setSelected(false);
                break;
        }
        // This lets programmatic calls, such as the one at startup, move the pager as well as the
        // highlight.
        mSyncTestViewpager.setCurrentItem(tab);
    }
}
