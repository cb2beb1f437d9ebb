/*
 * Told by GymEvents.notifyPauseChanged when the pause flag is switched.
 */
package com.cyvorio.word.student.modules.gym.a;

public interface PauseListener {
    void onPauseChanged(boolean paused);
}
