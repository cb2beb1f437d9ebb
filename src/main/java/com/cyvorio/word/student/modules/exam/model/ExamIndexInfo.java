/*
 * Question reference extended with an index, a count and a total, all set once in the constructor
 * and exposed only through getters.
 */
package com.cyvorio.word.student.modules.exam.model;

public class ExamIndexInfo extends QuestionRef {

    private int index = 0;
    private int count = 0;
    private int total = 0;

    public ExamIndexInfo(String questionId, String subQuestionId, int index, int count, int total) {
        super(questionId, subQuestionId);
        this.index = index;
        this.count = count;
        this.total = total;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }
}
