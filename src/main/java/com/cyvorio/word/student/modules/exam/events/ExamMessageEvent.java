/*
 * Carries one free-text message string, held in a public mutable field.
 */
package com.cyvorio.word.student.modules.exam.events;

public class ExamMessageEvent {

    public String message;

    public ExamMessageEvent(String message) {
        this.message = message;
    }
}
