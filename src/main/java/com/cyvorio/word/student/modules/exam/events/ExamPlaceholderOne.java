/*
 * Declares an empty type with only a no-argument constructor and no state.
 */
package com.cyvorio.word.student.modules.exam.events;

public class ExamPlaceholderOne {
    public ExamPlaceholderOne() {
    }
}
