/*
 * Shows a finished correction's word count and time used, both handed in as ready-made strings
 * through the fragment arguments, under a title bar with a back button. The finish button closes
 * the screen.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

public class CorrectResultFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.tvCorrectWordCount)
    TextView tvCorrectWordCount;
    @Bind(R.id.tvUsedTime)
    TextView tvUsedTime;
    private String correctWordCount;
    private String correctUsedTime;
    @Bind(R.id.btn_finish_test)
    Button btnFinishTest;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        // Without arguments both strings stay null, and the text views end up with empty text.
        if (getArguments() != null) {
            correctWordCount = getArguments().getString("CORRECT_WORD_COUNT");
            correctUsedTime = getArguments().getString("CORRECT_USED_TIME");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.fragment_correct_result, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setTitle(getString(R.string.title_correct_result));
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);

        // bindData needs both the views bound in onCreateViewImpl and the strings read in
        // onCreateImpl, so it runs only after both have completed.
        bindData();
    }

    private void bindData() {
        tvCorrectWordCount.setText(correctWordCount);
        tvUsedTime.setText(correctUsedTime);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Unbinding here releases the views bound in onCreateViewImpl.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_finish_test)
    public void onClick() {
        finish();
    }


}
