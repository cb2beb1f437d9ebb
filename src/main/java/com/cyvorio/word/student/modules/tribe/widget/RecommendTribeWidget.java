/*
 * Shows recommended tribes in a list, with a button to create a tribe; both lead to screens opened
 * inside the hosting BaseUIFragment. Each constructor inflates the layout into this view and binds
 * it. setData later attaches a fresh adapter built from a RecommendListResponse. Both navigation
 * paths use parentFragment, which only the fragment constructor sets and which detaching clears.
 */
package com.cyvorio.word.student.modules.tribe.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.net.ClassInfo;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.profile.ClassDetailFragment;
import com.cyvorio.word.student.modules.tribe.CreateTribeFragment;
import com.cyvorio.word.student.modules.tribe.adapter.RecommendTribeListAdapter;
import com.cyvorio.word.student.modules.tribe.monster.RecommendListResponse;

public class RecommendTribeWidget extends BaseTribeView {
    @Bind(R.id.list_view)
    ListView listView;

    /**
     * Host used to open the create and class detail screens; it is null when the view is built
     * from XML or after detach.
     */
    private BaseUIFragment parentFragment;

    public RecommendTribeWidget(BaseUIFragment fragment) {
        super(fragment.getContext());
        parentFragment = fragment;
        initView();
    }

    public RecommendTribeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.widget_recommend_tribe, this);
        // Must follow inflate, because the bound ids exist only once the layout's children have
        // been added.
        ButterKnife.bind(this);
        listView.setOnItemClickListener(new ClassItemClickListener());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding nulls listView, so setData must not be called after detach.
        ButterKnife.unbind(this);
        parentFragment = null;
    }

    @OnClick(R.id.btn_create_tribe)
    public void onViewClicked() {
        AnalyticsUtils.logEvent("create_tribe", null);
        BaseSubFragment fragment = (BaseSubFragment) Fragment.instantiate(parentFragment.getActivity(), CreateTribeFragment.class.getName(), null);
        parentFragment.showFragment(fragment);
    }

    /**
     * 设置推荐部落列表信息
     */
    @Override
    public void setData(TaskResult data) {
        // Null data keeps the current list. Each call builds a new adapter and attaches it before
        // items are set.
        if (data != null) {
            RecommendListResponse recommendListResponse = (RecommendListResponse) data;
            RecommendTribeListAdapter adapter = new RecommendTribeListAdapter(getContext());
            listView.setAdapter(adapter);
            adapter.setItems(recommendListResponse.classInfos);
        }
    }

    private class ClassItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AnalyticsUtils.logEvent("no_class_view_class", null);
            ClassInfo classInfo = (ClassInfo) parent.getAdapter().getItem(position);
            openClassDetail(classInfo.classCode);
        }

        private void openClassDetail(String classCode) {
            Bundle bundle = new Bundle();
            // The item must be a ClassInfo; its classCode is passed under the key "classId".
            bundle.putString("classId", classCode);
            // 点击时进入班级详情
            BaseSubFragment fragment = (BaseSubFragment) Fragment.instantiate(parentFragment.getActivity(), ClassDetailFragment.class.getName(), bundle);
            parentFragment.showFragment(fragment);
        }
    }
}
