/*
 * Review screen for wrongly answered questions in analyze mode, where the pager can be swiped.
 * gymMode is set in onCreateImpl before onViewCreatedImpl calls setupPager, and that order is what
 * makes the pager scrollable. The filtered list then replaces questions and is either loaded into
 * pages or, when empty, replaced by an empty view.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.widgets.ForbidSlideViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题解析
 */
public class GymAnalyzeFragment extends BaseGymQuestionFragment {

    private ForbidSlideViewPager analyzePager;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        gymMode = PlayMode.ANALYZE.getCode();
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.layout_gym_analyze, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setTitle("题目解析");

        analyzePager = (ForbidSlideViewPager) view.findViewById(R.id.gym_doquestion_viewpager);
        setupPager(analyzePager);

        // The question_group argument is required; questions is replaced by the filtered copy
        // before loadQuestions reads it.
        questions = filterWrongQuestions((ArrayList<QuestionInfo>) getArguments().getSerializable("question_group"));

        if (questions.size() == 0) {
            getUIFragmentHelper().getEmptyView().showEmpty("", "暂无错题");
        } else {
            loadQuestions();
        }
    }

    /**
     * Keeps a question only if it is not correct and has a non-empty answer, so unanswered ones
     * are dropped. For example, a wrong answer "b" is kept, but an empty answer is skipped.
     */
    private List<QuestionInfo> filterWrongQuestions(List<QuestionInfo> questions) {
        List<QuestionInfo> infos = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            QuestionInfo question = questions.get(i);
            if (!question.isAnswerCorrect() && !TextUtils.isEmpty(question.answer)) {
                infos.add(question);
            }
        }
        return infos;
    }
}
