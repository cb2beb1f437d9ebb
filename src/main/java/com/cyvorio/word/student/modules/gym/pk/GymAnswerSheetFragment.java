/*
 * Answer sheet for analyze mode: it reads the question group from the arguments and turns each
 * question into a sheet item numbered from 1, marked by whether it was answered correctly. Tapping
 * an item reports the zero-based index and question id to the registered listener and closes the
 * sheet. Without a question group the screen finishes at once.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.os.Bundle;
import android.view.View;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.HomeworkResult;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.widgets.AnswerSheetView;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析模式答题卡
 */
public class GymAnswerSheetFragment extends BaseUIFragment<AudioPlayHelper> {

    private AnswerSheetView answerSheetView;

    public List<QuestionInfo> questions;

    /**
     * Set through setListener; while it is null, taps do nothing and the sheet stays open.
     */
    private AnswerSelectListener listener;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);

        questions = (List<QuestionInfo>) getArguments().getSerializable("question_group");

    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.layout_gym_analyze_answersheet, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // A missing question_group argument leaves questions null; finishing here keeps
        // buildSheetItems from running on it.
        if(questions == null) {
            finish();
        }
        else {
            getUIFragmentHelper().getTitleBar().setTitle("答题卡");
            getUIFragmentHelper().getTitleBar().show();

            answerSheetView = (AnswerSheetView) view.findViewById(R.id.answer_sheet_container);
            answerSheetView.setAnswerType(1);
            answerSheetView.setData(buildSheetItems());
            answerSheetView.setAnswerClickListener(answerClickListener);
        }
    }

    /**
     * Builds items in list order: question i gets serialNumber i+1 and correctScore 2 if answered
     * correctly, otherwise 0. For example, a correct third question becomes serial 3 with score 2.
     */
    private List<HomeworkResult.QuestionItem> buildSheetItems() {
        List<HomeworkResult.QuestionItem> items = new ArrayList<>();
        for(int i = 0; i < questions.size(); i++) {
            HomeworkResult.QuestionItem item = new HomeworkResult.QuestionItem();
            item.questionID = questions.get(i).questionId;
            item.questionType = questions.get(i).questionType;
            item.serialNumber = i+1;
            item.tag = questions.get(i).questionDim;
            item.correctScore = questions.get(i).isAnswerCorrect() ? 2 : 0;
            items.add(item);
        }
        return items;
    }

    private AnswerSheetView.AnswerClickListener answerClickListener = new AnswerSheetView.AnswerClickListener() {
        @Override
        public void onAnswerClick(int position, HomeworkResult.QuestionItem item) {
            if(GymAnswerSheetFragment.this.listener != null) {
                // The tapped position is shifted down by one to give the zero-based index the
                // interface expects, so position 3 gives index 2. The sheet closes only after a
                // listener has been told.
                GymAnswerSheetFragment.this.listener.onAnswerSelected(position - 1, item.questionID);
                finish();
            }
        }
    };

    public void setListener(AnswerSelectListener listener) {
        this.listener = listener;
    }

    public interface AnswerSelectListener {
        /**
         * 点击答题卡的某一题，就会掉这个方法
         * @param index 跳转到的问题索引下标，从0开始
         * @param questionID 跳转到的问题id
         */
        void onAnswerSelected(int index, String questionID);
    }
}
