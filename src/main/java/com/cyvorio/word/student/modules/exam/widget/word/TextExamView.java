/*
 * Shows a choice question whose prompt is text or, when the title contains "http:", an image
 * loaded through ImageFetcher, followed by one ExamOptionView per option. setData binds the header
 * first and then the options. In the exam stage each option is tappable, and a tap records its
 * itemCode as the answer, redraws every option and submits at once with a score of 1.0 or 0.0.
 * Outside the exam each option shows the right answer against the user's, and category 4 questions
 * also show an analysis text.
 */
package com.cyvorio.word.student.modules.exam.widget.word;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.QuestionTypeUtil;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.exam.widget.ExamOptionView;

import java.util.List;

public class TextExamView extends BaseExamWordView {

    private TextView typeView;
    private TextView titleView;
    private ImageView picView;
    private LinearLayout optionsLayout;
    private RelativeLayout contentLayout;
    private TextView analysisTitleView;
    private TextView analysisTextView;

    public TextExamView(ExamBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.view_ew_text, this);
        typeView = (TextView) findViewById(R.id.tv_type);
        titleView = (TextView) findViewById(R.id.tv_title);
        picView = (ImageView) findViewById(R.id.iv_pic);
        optionsLayout = (LinearLayout) findViewById(R.id.ll_options);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        analysisTitleView = (TextView) findViewById(R.id.tv_answer_explain_title);
        analysisTextView = (TextView) findViewById(R.id.tv_answer_explain_text);
    }

    @Override
    public void setData(ExamQuestion question) {
        data = question;
        bindHeader();
        bindOptions();
    }

    @Override
    public void playAudio() {

    }

    @Override
    public void showEntrance() {
        // resetSubmitLock is called before the entrance animation of the title and options.
        resetSubmitLock();
        ExamUtils.animateViewsOut(titleView, optionsLayout, fragment);
    }

    /**
     * 绑定头部题目及题型信息
     */
    private void bindHeader() {
        typeView.setText(data.dimName);
        String title = data.content.text;
        // Any title containing "http:" is treated as an image address and hides the text title;
        // R.drawable.default_image is passed to the image load.
        if (title.contains("http:")) {
            titleView.setVisibility(GONE);
            picView.setVisibility(VISIBLE);
            ImageFetcher.getInstance().loadImage(title, picView, R.drawable.default_image);
        } else {
            picView.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
            titleView.setText(data.content.text);
        }
    }

    /**
     * 加入选项
     */
    private void bindOptions() {
        // Option views are appended to optionsLayout in list order.
        List<ExamQuestion.ExamOption> options = data.options;
        for (int i = 0; i < options.size(); i++) {
            ExamQuestion.ExamOption option = options.get(i);
            final ExamOptionView optionView = new ExamOptionView(getContext(), option);
            if (ExamStageManager.INSTANCE.isInDoExam()) {
                optionView.showSelected(data.userAnswer);
                optionView.setOnClickListener(new OptionClickListener(optionView, option));
            } else {
                optionView.showResult(data.rightAnswer, data.userAnswer.answer);
                // showAnalysis runs once per option; repeated calls set the same text and
                // visibility, and a question with no options shows no analysis.
                showAnalysis();
            }
            optionsLayout.addView(optionView);
        }
    }

    /**
     * 题型类别为 4 时展示解析
     */
    private void showAnalysis() {
        // A missing analysis is created and an empty text set to a placeholder on the question
        // itself, so the data keeps that placeholder afterwards.
        if (QuestionTypeUtil.toCategory(data.dim) == 4) {
            if (data.analysis == null) {
                data.analysis = new ExamQuestion.Analysis();
            }
            if (TextUtils.isEmpty(data.analysis.text)) {
                data.analysis.text = "暂无解析";
            }
            analysisTitleView.setVisibility(VISIBLE);
            analysisTextView.setVisibility(VISIBLE);
            analysisTextView.setText(data.analysis.text);
        }
    }

    private void refreshOptions() {
        // Every child is cast to ExamOptionView, so optionsLayout holds only option views; each
        // one redraws against the newly chosen itemCode.
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            ExamOptionView optionView = (ExamOptionView) optionsLayout.getChildAt(i);
            optionView.resetBackground(data.userAnswer.answer);
        }
    }

    private class OptionClickListener implements OnClickListener {

        private ExamOptionView optionView;
        private ExamQuestion.ExamOption option;

        OptionClickListener(ExamOptionView optionView, ExamQuestion.ExamOption option) {
            this.optionView = optionView;
            this.option = option;
        }

        @Override
        public void onClick(View v) {
            // Only a tap made while submitting is unset gets through; the answer is recorded
            // before refreshOptions so the redraw sees the new choice, and the tapped view then
            // draws itself as selected.
            if (!submitting) {
                submitting = true;
                data.userAnswer.answer = option.itemCode;
                refreshOptions();
                optionView.showSelected(data.userAnswer);
                submitAnswer("", data.userAnswer.answer.equals(data.rightAnswer) ? 1.0 : 0.0);
            }
        }
    }
}
