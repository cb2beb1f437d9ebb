/*
 * Holds a message string and a resume state, each read through a getter; RESUME is the only state
 * value.
 */
package com.cyvorio.word.student.modules.exam.events;

/**
 * 功能描述：恢复答案回调
 */
public class ExamResumeEvent {

    public String getMessage() {
        return message;
    }

    private String message;

    public enum ExamResumeType {
        RESUME
    }

    public ExamResumeType getState() {
        return state;
    }

    private ExamResumeType state;


}
