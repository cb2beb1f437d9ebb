/*
 * Told by GymEvents.notifyReady, which GymStateImpl.setCurrentType fires.
 */
package com.cyvorio.word.student.modules.gym.a;

public interface ReadyListener {
    void onReady();
}
