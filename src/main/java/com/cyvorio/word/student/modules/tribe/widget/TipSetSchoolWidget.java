/*
 * Fills its parent with a centered, vertical prompt inflated from widget_tip_set_school, and
 * tapping its head photo opens the city selection page on the host fragment. Clicks reach
 * onViewClicked through the ButterKnife binding made in initView. Detaching unbinds the views and
 * drops the fragment reference.
 */
package com.cyvorio.word.student.modules.tribe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.profile.CitySelectFragment;

/**
 * 未选择学校提醒
 */
public class TipSetSchoolWidget extends BaseTribeView {

    /**
     * Host fragment used for navigation; only the fragment constructor sets it, and it is cleared
     * on detach.
     */
    private BaseUIFragment mParentFragment;

    public TipSetSchoolWidget(BaseUIFragment parentFragment) {
        super(parentFragment.getContext());
        mParentFragment = parentFragment;
        initView();
    }

    public TipSetSchoolWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // MATCH_PARENT in both directions, so the centered prompt takes the whole area the parent
        // gives it.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.widget_tip_set_school, this);
        ButterKnife.bind(this);
    }

    @Override
    public void setData(TaskResult data) {

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
        mParentFragment = null;
    }


    @OnClick(R.id.iv_head_photo)
    public void onViewClicked() {
        // Logs the analytics event first, then pushes a CitySelectFragment with no arguments onto
        // the host fragment.
        AnalyticsUtils.logEvent("class_setting_school", null);
        CitySelectFragment fragment = (CitySelectFragment) CitySelectFragment.newFragment(mParentFragment.getActivity(),
                CitySelectFragment.class, null);
        mParentFragment.showFragment(fragment);
    }
}
