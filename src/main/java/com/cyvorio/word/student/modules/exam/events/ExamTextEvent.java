/*
 * Carries one text string, set at construction and read through a getter.
 */
package com.cyvorio.word.student.modules.exam.events;

public class ExamTextEvent {
    private String text;

    public ExamTextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
