/*
 * Shows the outcome of a tribe search: either one tribe in a CommonTribeInfoWidget or a no-result
 * layout. setData picks which of the two is shown and keeps the found ClassInfo2. Tapping the
 * tribe row opens its class detail screen through the host fragment.
 */
package com.cyvorio.word.student.modules.tribe.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.utils.UIUtils;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.ClassInfo2;
import com.cyvorio.word.student.modules.profile.ClassDetailFragment;

public class SearchTribeResultWidget extends BaseTribeView {
    @Bind(R.id.tribe_info_widget)
    CommonTribeInfoWidget tribeInfoWidget;
    @Bind(R.id.ll_no_search_result)
    LinearLayout llNoSearchResult;

    private BaseUIFragment parentFragment;
    /**
     * Last tribe found, set only by a non-null setData and read when the row is tapped, so it must
     * be set before any tap.
     */
    private ClassInfo2 tribeData;

    public SearchTribeResultWidget(BaseUIFragment fragment) {
        super(fragment.getContext());
        parentFragment = fragment;
        initView();
    }

    public SearchTribeResultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, UIUtils.dip2px(getContext(), 30), 0, 0);
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.bg_recommend_tribe);
        setPadding(UIUtils.dip2px(getContext(), 40), UIUtils.dip2px(getContext(), 21), UIUtils.dip2px(getContext(), 40), UIUtils.dip2px(getContext(), 21));
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.widget_search_tribe_result, this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
        parentFragment = null;
    }

    @OnClick(R.id.tribe_info_widget)
    public void onViewClicked() {
        openClassDetail();
    }

    private void openClassDetail() {
        Bundle bundle = new Bundle();
        // Needs tribeData from an earlier non-null setData, and a host fragment from the fragment
        // constructor that has not yet been cleared by detach.
        bundle.putString("classId", tribeData.classInfo.classCode);
        BaseSubFragment fragment = (BaseSubFragment) Fragment.instantiate(parentFragment.getActivity(), ClassDetailFragment.class.getName(), bundle);
        parentFragment.showFragment(fragment);
    }

    @Override
    public void setData(TaskResult data) {
        // Null data means no tribe was found: the info row is removed from layout and the
        // empty-state view is shown.
        if (data == null) {
            tribeInfoWidget.setVisibility(GONE);
            llNoSearchResult.setVisibility(VISIBLE);
        } else {
            tribeData = (ClassInfo2) data;
            tribeInfoWidget.setVisibility(VISIBLE);
            // The empty-state view is made INVISIBLE rather than GONE, so it still takes up its
            // space in the layout.
            llNoSearchResult.setVisibility(INVISIBLE);
            tribeInfoWidget.setData(tribeData.classInfo);
        }
    }
}
