package com.cyvorio.word.student.modules.exam.events;

import com.cyvorio.word.student.modules.exam.model.QuestionRef;

/**
 * 功能描述：试卷操作事件
 */
public class ExamEvent  {
    private ExamEventType type;
    private QuestionRef answer;
    private boolean submitted = false;

    /**
     * Leaves type and answer null and submitted false; copyFrom fills them later.
     */
    public ExamEvent() {
    }

    public ExamEvent(ExamEventType type, QuestionRef answer, boolean submitted) {
        this.type = type;
        this.answer = answer;
        this.submitted = submitted;
    }

    /**
     * Wraps a plain question id as a QuestionRef with an empty sub id, and submitted is false.
     */
    public ExamEvent(ExamEventType type, String answer) {
        this(type, new QuestionRef(answer, ""), false);
    }

    /**
     * Same as the three-argument form with submitted false.
     */
    public ExamEvent(ExamEventType type, QuestionRef answer) {
        this(type, answer, false);
    }

    public QuestionRef getAnswer() {
        return answer;
    }

    public ExamEventType getType() {
        return type;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public enum ExamEventType {
        SUBMIT_ANSWER,
        SUBMIT_ANSWER_SUC,
        TURN_IN,
        UPDATE_INDEX,
        LOCATION_CHILD_INDEX,
        EXIT,
    }

    /**
     * Takes the answer by reference, so both events share one answer afterwards.
     */
    public void copyFrom(ExamEvent left) {
        this.type = left.type;
        this.answer = left.answer;
        this.submitted = left.isSubmitted();
    }

}
