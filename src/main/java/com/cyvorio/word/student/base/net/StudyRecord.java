/*
 * Serializable framework item recording one answer to a question in a homework, with the answer
 * text, question type, a match id and two growable buffers for behaviour and saved answer.
 */
package com.cyvorio.word.student.base.net;

import com.hyena.framework.database.BaseItem;

import java.io.Serializable;

public class StudyRecord extends BaseItem implements Serializable {

    public String homeworkId;
    public String questionId;
    public String answer;
    public int questionType;
    public String matchId;
    public StringBuffer behaviour = new StringBuffer();
    public StringBuffer saveAnswer = new StringBuffer();
}
