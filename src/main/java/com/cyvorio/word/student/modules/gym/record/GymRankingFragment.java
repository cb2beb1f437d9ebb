/*
 * Hosts the three ranking pages in a ViewPager, under a title bar with a link to the pk record
 * list and an invite button. Each page is a GymRankItemFragment whose RANK_AREA equals both its
 * page index and its tab index: 0 for classmates, 1 for school and 2 for country. Tab clicks and
 * page swipes both go through selectTab, which keeps the selected tab and the pager's page in
 * step.
 */
package com.cyvorio.word.student.modules.gym.record;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.hyena.framework.app.adapter.SimplePagerAdapter;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

import java.util.ArrayList;
import java.util.List;

public class GymRankingFragment extends BaseUIFragment<AudioPlayHelper> {
    private ViewPager viewPager;
    private RelativeLayout classmatesTab;
    private RelativeLayout schoolTab;
    private RelativeLayout countryTab;
    /**
     * Index of the selected tab, written only by selectTab.
     */
    private int currentTab;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_rank_gym_pk, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setTitle("奖杯");
        // The title bar's right text opens the pk record list.
        getUIFragmentHelper().getTitleBar().showRightText("对战记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPkRecord();
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.rank_viewpager);
        classmatesTab = (RelativeLayout) view.findViewById(R.id.tab_classmates);
        schoolTab = (RelativeLayout) view.findViewById(R.id.tab_school);
        countryTab = (RelativeLayout) view.findViewById(R.id.tab_country);
        view.findViewById(R.id.btnInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareDialog();
            }
        });
        classmatesTab.setOnClickListener(tabClickListener);
        schoolTab.setOnClickListener(tabClickListener);
        countryTab.setOnClickListener(tabClickListener);

        // With three pages, a limit of 2 keeps every page alive once created, so switching tabs
        // does not recreate a page and reload its ranking.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageChangeListener);
        SimplePagerAdapter adapter = new SimplePagerAdapter(getChildFragmentManager());
        List<BaseSubFragment> fragments = new ArrayList<BaseSubFragment>();
        Bundle classmates = new Bundle();
        Bundle school = new Bundle();
        Bundle country = new Bundle();
        // The bundles and the order of the fragments added below make page 0 area 0, page 1 area 1
        // and page 2 area 2. The tab indexes in tabClickListener rely on that same order.
        classmates.putInt("RANK_AREA", 0);
        school.putInt("RANK_AREA", 1);
        country.putInt("RANK_AREA", 2);
        GymRankItemFragment classmatesFragment = (GymRankItemFragment) BaseUIFragment.newFragment(getActivity(), GymRankItemFragment.class, classmates, BaseUIFragment.AnimType.ANIM_NONE);
        GymRankItemFragment schoolFragment = (GymRankItemFragment) BaseUIFragment.newFragment(getActivity(), GymRankItemFragment.class, school, BaseUIFragment.AnimType.ANIM_NONE);
        GymRankItemFragment countryFragment = (GymRankItemFragment) BaseUIFragment.newFragment(getActivity(), GymRankItemFragment.class, country, BaseUIFragment.AnimType.ANIM_NONE);
        fragments.add(classmatesFragment);
        fragments.add(schoolFragment);
        fragments.add(countryFragment);
        adapter.setItems(fragments);
        viewPager.setAdapter(adapter);
        // Called after the adapter is set, so the first tab is marked and the pager starts on page
        // 0.
        selectTab(0);
    }

    /**
     * 打开对战记录列表
     */
    private void openPkRecord() {
        // Plays the button sound and logs the rank_record event before the record page opens.
        getUIFragmentHelper().playSoundOrLoop("music/gym/gym_button.mp3", false);
        AnalyticsUtils.logEvent("rank_record", null);
        GymPkRecordFragment fragment = (GymPkRecordFragment) BaseUIFragment.
                newFragment(getActivity(), GymPkRecordFragment.class, null);
        showFragment(fragment);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab plays the button sound, marks itself, scrolls the pager smoothly to its
            // page and logs which ranking was chosen.
            getUIFragmentHelper().playSoundOrLoop("music/gym/gym_button.mp3", false);
            switch (v.getId()) {
                case R.id.tab_classmates:
                    selectTab(0);
                    viewPager.setCurrentItem(0, true);
                    AnalyticsUtils.logEvent("rank", "班级榜");
                    break;
                case R.id.tab_school:
                    selectTab(1);
                    viewPager.setCurrentItem(1, true);
                    AnalyticsUtils.logEvent("rank", "学校榜");
                    break;
                case R.id.tab_country:
                    selectTab(2);
                    viewPager.setCurrentItem(2, true);
                    AnalyticsUtils.logEvent("rank", "全国榜");
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * For index 0 to 2, marks exactly that tab as selected and the other two as not. Any other
     * index leaves the marks unchanged but still stores the index and moves the pager to it.
     */
    private void selectTab(int index) {
        currentTab = index;
        switch (currentTab) {
            case 0:
                classmatesTab.setSelected(true);
                schoolTab.setSelected(false);
                countryTab.setSelected(false);
                break;
            case 1:
                classmatesTab.setSelected(false);
                schoolTab.setSelected(true);
                countryTab.setSelected(false);
                break;
            case 2:
                classmatesTab.setSelected(false);
                schoolTab.setSelected(false);
                countryTab.setSelected(true);
                break;
        }
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // viewPager is set only in onViewCreatedImpl, so the listener is removed only if the view
        // was created.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * 打开分享邀请对话框
     */
    private void openShareDialog() {
        Bundle args = new Bundle();
        args.putInt("type", 5);
        ShareDialogFragment shareDialogFragment = (ShareDialogFragment) BaseUIFragment.newFragment(getActivity(), ShareDialogFragment.class, args);
        showFragment(shareDialogFragment);
    }
}
