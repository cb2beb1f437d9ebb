package com.cyvorio.word.student.modules.common2;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.model.ExamData;
import com.cyvorio.word.student.modules.exam.model.ExamIndexInfo;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Builds one page fragment per question of an exam, and tells the pages where the exam stands.
 */
public abstract class ExamPagerAdapter {

    protected BaseUIFragment fragment;
    protected ExamData examData;

    public ExamPagerAdapter(BaseUIFragment fragment, ExamData examData) {
        this.fragment = fragment;
        this.examData = examData;
    }

    public abstract List<BaseSubFragment> createSubFragments();

    /**
     * Resuming inside a question with sub-questions: LOCATION_CHILD_INDEX is posted 200 ms later,
     * once the page has registered for it. Sub index 0 (or none) needs no event.
     */
    public void postDelayedIndexEvent(final ExamQuestion question, final int subIndex) {
        if (question == null || subIndex <= 0 || subIndex >= question.subQuestions.size()) {
            return;
        }
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExamIndexInfo info = new ExamIndexInfo(question.questionId,
                        question.subQuestions.get(subIndex).questionId, -1, -1, subIndex);
                EventBus.getDefault().post(new ExamEvent(ExamEvent.ExamEventType.LOCATION_CHILD_INDEX, info));
            }
        }, 200);
    }

    /**
     * Marks the question as seen, so going back to it does not count it as new.
     */
    public void markAsExamined(ExamQuestion question) {
        if (question != null) {
            question.isAnswered = 1;
        }
    }
}
