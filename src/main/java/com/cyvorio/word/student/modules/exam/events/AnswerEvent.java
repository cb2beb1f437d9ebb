package com.cyvorio.word.student.modules.exam.events;

/**
 * A key typed on the answer keyboard, meant for the question with the given id.
 */
public class AnswerEvent {

    private String message;
    private String questionId;

    public AnswerEvent(String message, String questionId) {
        this.message = message;
        this.questionId = questionId;
    }

    public String getMessage() {
        return message;
    }

    public String getQuestionId() {
        return questionId;
    }
}
