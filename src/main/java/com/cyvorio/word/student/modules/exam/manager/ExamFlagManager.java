/*
 * Process-wide singleton holding one boolean flag, false until setEnabled changes it.
 */
package com.cyvorio.word.student.modules.exam.manager;

public enum ExamFlagManager {
    INSTANCE;
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
