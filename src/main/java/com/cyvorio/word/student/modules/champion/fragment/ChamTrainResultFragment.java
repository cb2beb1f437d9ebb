/*
 * Shows the summary of a finished training session from strings passed in as arguments, and offers
 * to train again. onCreateImpl copies the question counts, time and challenge id out of the
 * arguments. onViewCreatedImpl then sets up the title bar and writes the three texts. The
 * train-again button replaces this screen with a new GymTrainingFragment for the same challenge.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.gym.pk.GymTrainingFragment;

public class ChamTrainResultFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.tvTrainingQuestionNum)
    TextView tvTrainingQuestionNum;

    @Bind(R.id.tvPassedQuestionNum)
    TextView tvPassedQuestionNum;

    @Bind(R.id.tvUsedTime)
    TextView tvUsedTime;

    /**
     * Kept as the strings received and written to the text views unchanged, with no formatting.
     */
    private String trainingQuestionNum;
    private String passedQuestionNum;
    private String trainingTime;

    private int chamId;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Without arguments, every text stays null and chamId stays 0, and onClick then passes
        // that 0 on.
        if(getArguments()!=null){
            trainingQuestionNum = getArguments().getString("TRAINING_QUESTION_NUM");
            passedQuestionNum = getArguments().getString("PASSED_QUESTION_NUM");
            trainingTime = getArguments().getString("TRAINING_TIME");

            chamId = getArguments().getInt("intent_cham_id");
        }

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_cham_training_result, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        this.getUIFragmentHelper().getTitleBar().show();
        this.getUIFragmentHelper().getTitleBar().setTitle(getString(R.string.title_training_result));
        this.getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);

        bindResultTexts();
    }

    private void bindResultTexts(){
        tvTrainingQuestionNum.setText(trainingQuestionNum);
        tvPassedQuestionNum.setText(passedQuestionNum);
        tvUsedTime.setText(trainingTime);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.btnTrainingAgain})
    public void onClick() {
        // Only the challenge id is forwarded. The new training fragment is shown before finish
        // closes this one, so this result screen does not stay behind it.
        Bundle bundle = new Bundle();
        bundle.putInt("intent_cham_id", chamId);
        showFragment(GymTrainingFragment.newFragment(getActivity(), GymTrainingFragment.class, bundle));
        finish();
    }
}
