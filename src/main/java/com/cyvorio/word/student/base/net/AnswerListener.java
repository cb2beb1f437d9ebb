package com.cyvorio.word.student.base.net;

import java.io.Serializable;

/**
 * One answer option of a question (key and text), or the answer a student gave (key). Stored in
 * QUESTION_OPTION_TABLE.
 */
public class AnswerListener implements Serializable {

    public String questionId;

    /**
     * The option code, e.g. "A"; for a given answer, the text the student answered ("_" when the
     * time ran out).
     */
    public String key;

    public String text;

    public AnswerListener() {
    }

    public AnswerListener(String key, String text, String questionId) {
        this.key = key;
        this.text = text;
        this.questionId = questionId;
    }
}
