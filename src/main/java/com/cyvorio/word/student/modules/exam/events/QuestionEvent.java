/*
 * Wraps one exam question in a public field so it can travel as an event object.
 */
package com.cyvorio.word.student.modules.exam.events;

import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

public class QuestionEvent {
    public ExamQuestion question;

    public QuestionEvent(ExamQuestion question) {
        this.question = question;
    }
}
