/*
 * Callback receiving a ChiVoxResult together with the exam question it relates to.
 */
package com.cyvorio.word.student.modules.exam.listener;

import com.cyvorio.word.student.base.bean.ChiVoxResult;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

public interface ExamAnswerListener {
    void onResult(ChiVoxResult chiVoxResult,ExamQuestion examQuestion);
}
