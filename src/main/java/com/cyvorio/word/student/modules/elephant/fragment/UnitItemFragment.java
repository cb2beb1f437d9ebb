/*
 * Shows one unit as a name plus one UnitWidget per test in the unit, built from the "unit_info"
 * argument. Tapping a test either shows a message or opens an ElephantExamFragment, depending on
 * that test's status and button flag. Tapping the rank label hands the whole unit to RankFragment.
 * View bindings are released in onDestroyViewImpl.
 */
package com.cyvorio.word.student.modules.elephant.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.exam.BookProgress;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.elephant.widget.UnitWidget;

public class UnitItemFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.ll_container)
    LinearLayout llContainer;

    @Bind(R.id.tv_unit_name)
    TextView tvUnitName;

    private BookProgress.UnitItem unitInfo;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(false);
        setTitleStyle(1);
        unitInfo = (BookProgress.UnitItem) getArguments().getSerializable("unit_info");
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.fragment_unit_item, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        populateUnits();
    }

    private void populateUnits() {
        tvUnitName.setText(unitInfo.title);
        // Clearing first means a second call after the view is recreated does not add duplicate
        // widgets.
        llContainer.removeAllViews();
        // Each widget fills the width and wraps its height, with weight 1, so the widgets share
        // the container's spare space equally. One params object is reused for all of them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.weight = 1;
        for (int i = 0; i < unitInfo.tests.size(); i++) {
            BookProgress.TestItem testItem = unitInfo.tests.get(i);
            UnitWidget unitWidget = new UnitWidget(getContext());
            unitWidget.setData(testItem);
            // The listener keeps only the index and reads unitInfo.tests at click time, so it acts
            // on whatever test sits at that position then.
            unitWidget.setOnClickListener(new ItemClickListener(i));
            llContainer.addView(unitWidget, params);
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The status check comes first: a test with status 0 shows the "under construction"
            // message even if its button flag is false. Only an available test with its button
            // enabled opens the exam.
            if (unitInfo.tests.get(position).status == 0) {
                ToastUtils.showToast(getContext(), "该题型正在建设中～");
            } else {
                if (!unitInfo.tests.get(position).buttonEnabled) {
                    ToastUtils.showToast(getContext(), "亲，您已经100%掌握了本单元的该项测验哦～");
                } else {
                    Bundle bundle = new Bundle();
                    // Unit id and exam type are passed as strings, unlike the int "unit_id" that
                    // RankFragment gives its pages.
                    bundle.putString("unit_id", "" + unitInfo.unitID);
                    bundle.putString("exam_type", "" + unitInfo.tests.get(position).type);
                    ElephantExamFragment examFragment = (ElephantExamFragment) BaseUIFragment.newFragment(getActivity(), ElephantExamFragment.class, bundle);
                    showFragment(examFragment);
                }
            }
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.tv_rank)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        // RankFragment needs the whole unit, including a test of each type 1 to 4, to build its
        // pages.
        bundle.putSerializable("unit_info", unitInfo);
        RankFragment rankFragment = (RankFragment) BaseUIFragment.newFragment(getActivity(), RankFragment.class, bundle);
        showFragment(rankFragment);
    }
}
