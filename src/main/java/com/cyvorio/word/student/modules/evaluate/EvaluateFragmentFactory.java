/*
 * Builds the pages of an evaluation paper. For each question in the inherited examData,
 * createSubFragments picks a screen class by the category that QuestionTypeUtil.toCategory derives
 * from the question's dim. It packs the question into a Bundle and creates the screen through
 * BaseUIFragment.newFragment, using the host fragment's activity. The list keeps the order of
 * examData.questions, so page n shows question n. create is only a static shorthand for the
 * constructor, which hands the host fragment and the paper to ExamPagerAdapter.
 */
package com.cyvorio.word.student.modules.evaluate;

import android.os.Bundle;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.modules.common2.ExamPagerAdapter;
import com.cyvorio.word.student.modules.exam.QuestionTypeUtil;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.exam.fragment.listen.ExamListenFragment;
import com.cyvorio.word.student.modules.exam.fragment.speak.ExamSpeakFragment;
import com.cyvorio.word.student.modules.exam.fragment.word.ExamWordFragment;
import com.cyvorio.word.student.modules.exam.model.ExamData;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

import java.util.ArrayList;
import java.util.List;

public class EvaluateFragmentFactory extends ExamPagerAdapter {

    public EvaluateFragmentFactory(BaseUIFragment fragment, ExamData examData) {
        super(fragment, examData);
    }

    public static EvaluateFragmentFactory create(BaseUIFragment fragment, ExamData examData){
        return new EvaluateFragmentFactory(fragment, examData);
    }

    @Override
    public List<BaseSubFragment> createSubFragments() {
        // Each call returns a new list. An empty questions list gives an empty list, and the
        // enhanced for loop throws if questions is null.
        List<BaseSubFragment> subFragments = new ArrayList<>();
        for (ExamQuestion question : examData.questions) {
            ExamBaseFragment fragment = null;
            Bundle args = new Bundle();
            // Example: dim 23 maps to category 2 and gets ExamListenFragment, and dim 33 maps to 3
            // and gets ExamSpeakFragment. Dim 41 maps to 4 and, like an unlisted dim such as 10
            // (which maps to 1), gets ExamWordFragment.
            switch (QuestionTypeUtil.toCategory(question.dim)){
                case 1:
                case 4:
                    // Every branch stores the question under the same argument key and opens the
                    // page with no transition animation. The cast relies on each chosen class
                    // being an ExamBaseFragment.
                    args.putSerializable("intent_question_item", question);
                    fragment = (ExamBaseFragment) BaseUIFragment.newFragment(this.fragment.getActivity(), ExamWordFragment.class, args,
                            BaseUIFragment.AnimType.ANIM_NONE);
                    break;
                case 2:
                    args.putSerializable("intent_question_item", question);
                    fragment = (ExamBaseFragment) BaseUIFragment.newFragment(this.fragment.getActivity(), ExamListenFragment.class, args,
                            BaseUIFragment.AnimType.ANIM_NONE);
                    break;
                case 3:
                    args.putSerializable("intent_question_item", question);
                    fragment = (ExamBaseFragment) BaseUIFragment.newFragment(this.fragment.getActivity(), ExamSpeakFragment.class, args,
                            BaseUIFragment.AnimType.ANIM_NONE);
                    break;
                default:
                    args.putSerializable("intent_question_item", question);
                    fragment = (ExamBaseFragment) BaseUIFragment.newFragment(this.fragment.getActivity(), ExamWordFragment.class, args,
                            BaseUIFragment.AnimType.ANIM_NONE);
            }
            subFragments.add(fragment);
        }
        return subFragments;
    }
}
