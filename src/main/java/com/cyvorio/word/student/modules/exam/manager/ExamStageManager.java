/*
 * Singleton that records the current exam stage as a PlayMode code, switched only between doing
 * and analysing an exam.
 */
package com.cyvorio.word.student.modules.exam.manager;

import com.cyvorio.word.student.modules.gym.PlayMode;

public enum ExamStageManager {
    INSTANCE;
    // 取值见 PlayMode
    private int stage;

    public int getStage() {
        return stage;
    }

    /**
     * Private, so the stage only takes the two codes set below or its initial value 0.
     */
    private void setStage(int stage) {
        this.stage = stage;
    }

    public void enterDoExam() {
        setStage(PlayMode.DO_EXAM.getCode());
    }

    public void enterExamAnalyze() {
        setStage(PlayMode.EXAM_ANALYZE.getCode());
    }

    public boolean isInExamAnalyze() {
        return stage == PlayMode.EXAM_ANALYZE.getCode();
    }

    public boolean isInDoExam() {
        return stage == PlayMode.DO_EXAM.getCode();
    }
}
