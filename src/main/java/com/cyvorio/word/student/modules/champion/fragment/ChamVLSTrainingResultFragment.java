/*
 * Shows the outcome of a finished challenge run. The challenge id and two records, one for this
 * run and one for the best, come from the fragment arguments. After the root layout is bound, a
 * BestRecordPageWidget is added into rlRootView and given both records. The title bar hides the
 * back button and offers a close text that finishes the fragment. The retry button opens a new
 * ChamVLSFragment for the same challenge id and then closes this screen.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.TrainingResult;
import com.cyvorio.word.student.modules.champion.view.BestRecordPageWidget;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

public class ChamVLSTrainingResultFragment extends BaseUIFragment<AudioPlayHelper> {
    @Bind(R.id.rlRootView)
    RelativeLayout rlRootView;
    private int chamId;
    private TrainingResult.TrainingRecord thisRecord;
    private TrainingResult.TrainingRecord bestRecord;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Without arguments both records stay null and chamId stays 0, and that is what the widget
        // and the retry button then receive.
        if (getArguments() != null) {
            thisRecord = (TrainingResult.TrainingRecord) getArguments().getSerializable("intent_this_record");
            bestRecord = (TrainingResult.TrainingRecord) getArguments().getSerializable("intent_best_record");
            chamId = getArguments().getInt("intent_cham_id");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View mRoot = View.inflate(getActivity(), R.layout.fragment_vls_training_result, null);
        // Binding happens here, before the view is returned, so rlRootView is set by the time
        // onViewCreatedImpl adds the widget to it.
        ButterKnife.bind(this, mRoot);
        return mRoot;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setTitle(getString(R.string.title_training_result));
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(false);
        getUIFragmentHelper().getTitleBar().showRightText(getString(R.string.tv_close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showBestRecordPage();
    }

    private void showBestRecordPage() {
        BestRecordPageWidget pageWidget = new BestRecordPageWidget(getActivity());
        rlRootView.addView(pageWidget);
        pageWidget.showRecords(thisRecord, bestRecord);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Clears the bound rlRootView when the view is destroyed, matching the bind in
        // onCreateViewImpl.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btnTrainingAgain)
    public void onClick() {
        // The analytics event is logged before navigation. The new challenge fragment is shown
        // first, then this result screen is finished.
        AnalyticsUtils.logEvent("vls_cham_result_pk_again", null);
        Bundle bundle = new Bundle();
        bundle.putInt("intent_cham_id", chamId);
        BaseSubFragment fragment = BaseUIFragment.newFragment(
                getActivity(), ChamVLSFragment.class, bundle);
        showFragment(fragment);
        finish();
    }
}
