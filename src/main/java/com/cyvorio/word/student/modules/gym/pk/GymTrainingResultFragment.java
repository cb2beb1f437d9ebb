/*
 * Shows the summary of a gym training round: the word count, right/total answers and time taken,
 * all read from the arguments. A win sound plays half a second after the view is created. The
 * restore flag switches the titles, takes the word count from fixWordNum instead of
 * learnStatusIncrWordCount, and changes the complete button. In restore mode that button only
 * closes the page; otherwise it opens GymTrainingResultInfoFragment with the result and closes
 * this page afterwards. The analyze button opens GymAnalyzeFragment with the same question group,
 * and creating the view also broadcasts a gym package refresh.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.TrainingResult;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;

public class GymTrainingResultFragment extends BaseUIFragment<AudioPlayHelper> implements View.OnClickListener {

    private TextView wordNumText;
    private TextView rightNumText;
    private TextView costTimeText;

    private TextView completeButton;
    private TextView analyzeButton;

    /**
     * The serialized result from the arguments, which both branches of onViewCreatedImpl read.
     */
    private TrainingResult trainingResult;
    /**
     * Selects restore mode, which changes the labels, the word count source and the complete
     * button.
     */
    private boolean isRestore;
    /**
     * Only forwarded to the info page as intent_cham_id.
     */
    private int chamId;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        trainingResult = (TrainingResult) getArguments().getSerializable("training_result");
        chamId = getArguments().getInt("intent_cham_id");
        isRestore = getArguments().getBoolean("gym_is_wrong_package_reastore");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_gym_trainging_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().show();
        playWinMusic();
        wordNumText = (TextView) view.findViewById(R.id.gym_traning_result_wordnum);
        rightNumText = (TextView) view.findViewById(R.id.gym_traning_result_rightnum);
        costTimeText = (TextView) view.findViewById(R.id.gym_traning_result_costtime);

        completeButton = (TextView) view.findViewById(R.id.gym_trainging_result_complete);
        analyzeButton = (TextView) view.findViewById(R.id.gym_traning_result_analyze);

        completeButton.setOnClickListener(this);
        analyzeButton.setOnClickListener(this);

        if (isRestore) {
            getUIFragmentHelper().getTitleBar().setTitle("修复结果");
            TextView descTitle = (TextView) view.findViewById(R.id.gym_traning_result_desc_title);
            descTitle.setText("修复完成");
            TextView wordNumTitle = (TextView) view.findViewById(R.id.gym_traning_result_wordnum_title);
            wordNumTitle.setText("修复单词");
            wordNumText.setText("" + trainingResult.fixWordNum);
            completeButton.setText("完成");
        } else {
            getUIFragmentHelper().getTitleBar().setTitle("训练结果");
            wordNumText.setText("" + trainingResult.learnStatusIncrWordCount);
            completeButton.setText("查看单词卡牌变化");
        }
        // The score is shown as right over total, so a right_num of 8 and a total_count of 10
        // display as "8/10".
        rightNumText.setText(getArguments().getInt("right_num") + "/" + getArguments().getInt("total_count"));
        // The consumed time is formatted by TimeFormatUtils.formatClock, and a missing key reads
        // as 0.
        costTimeText.setText(TimeFormatUtils.formatClock(getArguments().getInt("CONSUMED_TIME")));

        BroadcastSender.broadcastGymPackageRefresh();
    }

    private void playWinMusic() {
        // The sound starts 500 ms after the call. Volume is lowered to 0.3 while it plays, and the
        // completion listener puts it back to 1.0.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getUIFragmentHelper().setVolume(0.3f, 0.3f);

                getUIFragmentHelper().playSoundWithListener("music/gym/gym_pk_win.mp3", new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        getUIFragmentHelper().setVolume(1.0f, 1.0f);
                    }
                });
            }
        }, 500);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gym_trainging_result_complete:
                onCompleteClicked();
                break;
            case R.id.gym_traning_result_analyze:
                showAnalyze();
                break;
        }
    }

    private void onCompleteClicked() {
        if (isRestore) {
            finish();
        } else {
            // The question group is passed along together with the result and chamId, so the info
            // page can decide whether to offer analysis.
            Bundle bundle = new Bundle();
            bundle.putSerializable("gym_training_my_info", trainingResult);
            bundle.putInt("intent_cham_id", chamId);
            bundle.putSerializable("question_group",
                    getArguments().getSerializable("question_group"));
            GymTrainingResultInfoFragment fragment = (GymTrainingResultInfoFragment)
                    GymTrainingResultInfoFragment.newFragment(getActivity(),
                            GymTrainingResultInfoFragment.class, bundle);
            showFragment(fragment);
            // This page finishes 200 ms after the info page is shown, not in the same step.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);

        }
    }

    /**
     * Only the question group is forwarded, and this page is not finished, so it remains beneath
     * the analysis page.
     */
    private void showAnalyze() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("question_group",
                getArguments().getSerializable("question_group"));
        GymAnalyzeFragment analyzeFragment = (GymAnalyzeFragment)
                GymAnalyzeFragment.newFragment(getActivity(), GymAnalyzeFragment.class, bundle);
        showFragment(analyzeFragment);
    }

}
