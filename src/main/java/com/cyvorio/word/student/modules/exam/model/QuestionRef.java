/*
 * Holds a question id and an optional sub-question id, fixed at construction and read-only
 * afterward; ExamAnswer and ExamIndexInfo extend it.
 */
package com.cyvorio.word.student.modules.exam.model;

public class QuestionRef {

    private String questionId;
    private String subQuestionId;

    public QuestionRef(String questionId, String subQuestionId) {
        this.questionId = questionId;
        this.subQuestionId = subQuestionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getSubQuestionId() {
        return subQuestionId;
    }
}
