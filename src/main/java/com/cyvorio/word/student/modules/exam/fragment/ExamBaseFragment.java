/*
 * Base for exam page fragments: it reads the question and its position from the arguments at
 * creation and gives pages two hooks, onSelected and playAudio, that do nothing unless overridden.
 */
package com.cyvorio.word.student.modules.exam.fragment;

import android.os.Bundle;
import android.view.View;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

public class ExamBaseFragment extends BaseUIFragment<AudioPlayHelper> {
    public ExamQuestion question;
    public int questionIndex;

    @Override
    public void onCreateImpl(Bundle arguments) {
        super.onCreateImpl(arguments);
        if (getArguments() != null) {
            question = (ExamQuestion) getArguments().getSerializable("intent_question_item");
            // An absent key reads as 0, so questionIndex stays 0 unless the creator passed
            // intent_question_index; in ExamAnalyzeFragment only speaking analysis pages get it.
            questionIndex = getArguments().getInt("intent_question_index");
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    /**
     * 页面被选中时回调
     */
    public void onSelected() {

    }

    public void playAudio() {

    }

}
