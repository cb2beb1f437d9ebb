/*
 * Carries one tip text in a public field set at construction.
 */
package com.cyvorio.word.student.modules.exam.events;

public class ExamTipEvent {
    public String text;

    public ExamTipEvent(String text) {
        this.text = text;
    }
}
