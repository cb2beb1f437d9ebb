/*
 * Hosts two tabs as a ViewPager, with TaskFragment on page 0 and ActivityFragment on page 1, kept
 * in step with a RadioGroup. Swiping a page checks the matching radio button, and checking a
 * button moves the pager and logs an analytics event. The chain stops because checking a button
 * that is already checked, or moving to the page already shown, fires no further callback. The
 * arguments supply a GymInfo and a starting tab index. A taskTipType of 1 shows a tip marker,
 * which first opening the activity tab hides while setting taskTipType to -1.
 */
package com.cyvorio.word.student.modules.gym;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.SimplePagerAdapter;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.GymInfo;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityTaskFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.rTask)
    RadioButton rTask;
    @Bind(R.id.rActivity)
    RadioButton rActivity;
    @Bind(R.id.rViewPager)
    ViewPager rViewPager;
    @Bind(R.id.rActivityTask)
    RadioGroup rActivityTask;
    @Bind(R.id.rActivityTips)
    View rActivityTips;

    private GymInfo mainEntrance;
    /**
     * Defaults to 0, the task page, when there are no arguments or no "index" key.
     */
    private int tabIndex;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setAnimationType(AnimType.ANIM_NONE);
        if (getArguments() != null) {
            mainEntrance = (GymInfo) getArguments().getSerializable("mainEntrance");//上个页面传来的实体
            tabIndex = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View parent = View.inflate(getActivity(), R.layout.layout_activity_task, null);
        ButterKnife.bind(this, parent);
        return parent;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The pages are added through the child fragment manager, so they belong to this fragment
        // rather than to the activity.
        SimplePagerAdapter adapter = new SimplePagerAdapter(this.getChildFragmentManager());

        ActivityFragment activityFragment = (ActivityFragment) ActivityFragment.newFragment(getActivity(), ActivityFragment.class, null, BaseUIFragment.AnimType.ANIM_NONE);
        TaskFragment taskFragment = (TaskFragment) TaskFragment.newFragment(getActivity(), TaskFragment.class, null, BaseUIFragment.AnimType.ANIM_NONE);
        // Insertion order fixes the page indices: task is 0 and activity is 1. onPageSelected and
        // the radio switch both depend on this order.
        List fragmentList = new ArrayList<>();
        fragmentList.add(taskFragment);
        fragmentList.add(activityFragment);
        adapter.setItems(fragmentList);
        rViewPager.setAdapter(adapter);

        rViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int radioButtonId;
                // Any position other than 0 maps to the activity button.
                if (position == 0) {
                    radioButtonId = R.id.rTask;
                } else {
                    radioButtonId = R.id.rActivity;
                }
                rActivityTask.check(radioButtonId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rActivityTask.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rTask:
                        AnalyticsUtils.logEvent("activity_task_tab_task", null);
                        rViewPager.setCurrentItem(0, true);
                        break;
                    case R.id.rActivity:
                        AnalyticsUtils.logEvent("activity_task_tab_activity", null);
                        rViewPager.setCurrentItem(1, true);
                        // The tip is cleared only while it is visible, so later switches to the
                        // activity tab change nothing.
                        if (rActivityTips.getVisibility() == View.VISIBLE) {
                            rActivityTips.setVisibility(View.GONE);
                            //告诉主页面不要再显示活动的new字样了
                            if (mainEntrance != null) {
                                // Setting -1 means the taskTipType == 1 check below no longer
                                // shows the tip when a view is built again from this GymInfo.
                                mainEntrance.taskTipType = -1;
                            }
                        }
                        break;
                }
            }
        });
        view.findViewById(R.id.activity_task_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityTaskFragment.this.finish();
                    }
                }
        );

        // Only the value 1 shows the tip; null, -1 or any other value hide it.
        if (mainEntrance != null && mainEntrance.taskTipType == 1) {
            rActivityTips.setVisibility(View.VISIBLE);
        } else {
            rActivityTips.setVisibility(View.GONE);
        }

        // This runs after both listeners are set, so a page change also checks the matching radio
        // button. When tabIndex is 0 the pager is already on that page, so no selection callback
        // runs and the radio group keeps whatever its layout checks.
        rViewPager.setCurrentItem(tabIndex, true);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // The bound views are released after the base teardown.
        ButterKnife.unbind(this);
    }
}
