package com.cyvorio.word.student.modules.exam.events;

/**
 * Jump from the answer sheet to a question: the page that holds it and the child inside that page
 * (-1 for the page's question itself).
 */
public class ExamRedirectEvent {

    public int questionIndex;
    public int pageIndex;
    public int childIndex;

    public ExamRedirectEvent(int questionIndex, int pageIndex, int childIndex) {
        this.questionIndex = questionIndex;
        this.pageIndex = pageIndex;
        this.childIndex = childIndex;
    }
}
