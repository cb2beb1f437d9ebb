/*
 * Turns a question's current user answer into an ExamAnswer and posts it as a SUBMIT_ANSWER event
 * on the default EventBus, choosing the shape by the question's dim value. Dim 25 copies a keyed
 * answer map, dim 21 sends one answer, and dims 22 to 24 send one sub-question's answer paired
 * with the parent id. Any other dim posts nothing.
 */
package com.cyvorio.word.student.modules.exam.manager;

import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.model.ExamAnswer;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 功能描述：试卷提交
 */
public enum ExamSubmitManager {
    INSTANCE;

    public void submitAnswer(ExamQuestion question, int index) {
        switch (question.dim) {
            case 25:
                postAnswerMap(question);
                break;
            // Dim 22 falls through to the pair case with index forced to 0, so it always submits
            // the first sub-question; for dims 23 and 24 an index of -1 also maps to 0.
            case 22:
                index = 0;
            case 23:
            case 24:
                com.hyena.framework.log.LogUtil.d("submitAnswerManager", index + "");
                postAnswerPair(question, question.subQuestions.get(index != -1 ? index : 0));
                break;
            case 21:
                postSingleAnswer(question);
                break;
        }
    }

    private void postAnswerMap(ExamQuestion examQuestion) {
        ExamAnswer examAnswer = new ExamAnswer(examQuestion.questionId, "", 0);
        for (Map.Entry<Integer, String> entry : examQuestion.userAnswer.answers.entrySet()) {
            examAnswer.putAnswer(entry.getKey(), entry.getValue());
        }
        ExamEvent examEvent = new ExamEvent(ExamEvent.ExamEventType.SUBMIT_ANSWER, examAnswer, true);
        EventBus.getDefault().post(examEvent);
    }

    private void postSingleAnswer(ExamQuestion examQuestion) {
        ExamAnswer examAnswer = new ExamAnswer(examQuestion.questionId, "", 0);
        examAnswer.setSingleAnswer(examQuestion.userAnswer.answer);
        // Unlike the map and pair cases, this event's submitted flag stays false.
        ExamEvent examEvent = new ExamEvent(ExamEvent.ExamEventType.SUBMIT_ANSWER, examAnswer);
        EventBus.getDefault().post(examEvent);
    }

    private void postAnswerPair(ExamQuestion examQuestion, ExamQuestion examQuestion2) {
        // When the sub-question shares the parent's id, its id is overwritten with "0" on the
        // question object itself, so the change outlasts this call.
        if (examQuestion.questionId.equals(examQuestion2.questionId)) {
            examQuestion2.questionId = "0";
        }
        ExamAnswer examAnswer = new ExamAnswer(examQuestion.questionId, examQuestion2.questionId, 0);
        examAnswer.setSingleAnswer(examQuestion2.userAnswer.answer);
        ExamEvent examEvent = new ExamEvent(ExamEvent.ExamEventType.SUBMIT_ANSWER, examAnswer, true);
        EventBus.getDefault().post(examEvent);
    }
}
