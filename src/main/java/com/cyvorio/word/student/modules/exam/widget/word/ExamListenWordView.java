/*
 * Listening choice question: an AudioAutoPlayWidget plays the question audio, and one
 * ExamOptionView per option is listed below it. During the exam stage a tap records the option's
 * itemCode, restyles all options and submits a score of 1 or 0. In other stages the options only
 * show the right answer and the chosen one.
 */
package com.cyvorio.word.student.modules.exam.widget.word;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion.ExamOption;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.widget.ExamOptionView;
import com.cyvorio.word.student.modules.gym.PlayMode;

import java.util.List;

/**
 * 选择题 听音选词试题
 */
public class ExamListenWordView extends BaseExamWordView {
    private TextView typeView;
    private LinearLayout optionsLayout;
    private AudioAutoPlayWidget audioWidget;

    public ExamListenWordView(ExamBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.view_ew_listen, this);
        audioWidget = (AudioAutoPlayWidget) findViewById(R.id.auto_play_audio_twice);
        optionsLayout = (LinearLayout) findViewById(R.id.ll_options);
        typeView = (TextView) findViewById(R.id.tv_type);
    }

    @Override
    public void setData(ExamQuestion data) {
        // data is stored before the widget and the binders below read it.
        this.data = data;
        audioWidget.setData(data);
        bindQuestion();
        bindOptions();
    }

    @Override
    public void showEntrance() {
        // Reopens the submit lock that an earlier tap closed; taps between a submission and the
        // next showEntrance are ignored.
        resetSubmitLock();
        ExamUtils.animateViewsOut(audioWidget, optionsLayout, fragment);

    }

    @Override
    public void playAudio() {
        if (data != null) {
            audioWidget.startPlayback();
        }
    }

    private void bindQuestion() {
        typeView.setText(data.partTitle);
    }

    private void bindOptions() {
        // Each option gets its own view, appended in list order.
        List<ExamOption> optionList = data.options;
        for (int i = 0; i < optionList.size(); i++) {
            final ExamOption option = optionList.get(i);
            final ExamOptionView eov = new ExamOptionView(getContext(), option);
            if (ExamStageManager.INSTANCE.getStage() == PlayMode.DO_EXAM.getCode()) {
                // 如果是正在答题模式
                eov.showSelected(data.userAnswer);
                eov.setOnClickListener(new OptionClickListener(eov, option));
            } else {
                // 分析阶段
                eov.showResult(data.rightAnswer, data.userAnswer.answer);
            }
            optionsLayout.addView(eov);
        }
    }

    /**
     * Lets every option recompute its background from the new answer before the clicked one is
     * marked.
     */
    private void refreshOptionStates() {
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            ExamOptionView view = (ExamOptionView) optionsLayout.getChildAt(i);
            view.resetBackground(data.userAnswer.answer);
        }
    }

    private class OptionClickListener implements OnClickListener {
        private ExamOptionView optionView;
        private ExamOption option;

        OptionClickListener(ExamOptionView eov, ExamOption option) {
            optionView = eov;
            this.option = option;
        }

        @Override
        public void onClick(View v) {
            // The lock set here holds until resetSubmitLock clears it.
            if (!submitting) {
                submitting = true;
                // Stops the audio first, which also detaches its playback listener and its
                // EventBus subscription.
                audioWidget.stop();
                data.userAnswer.answer = option.itemCode;
                refreshOptionStates();
                optionView.showSelected(data.userAnswer);
                // Scores 1 when the chosen itemCode equals rightAnswer, for example "B" against
                // "B", and 0 otherwise; the result string is empty for this type.
                submitAnswer("", data.userAnswer.answer.equals(data.rightAnswer) ? 1 : 0);
            }
        }
    }
}
