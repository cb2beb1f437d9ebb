/*
 * Relays gym events to three separate listener lists: box changes, readiness and pause changes.
 * Each list is called in order on the notifying thread. GymStateImpl owns one instance and fires
 * box notifications from addBox and removeBox, and the ready notification from setCurrentType. The
 * skill red icon skips the lists entirely: it goes through a preference flag and a broadcast.
 */
package com.cyvorio.word.student.modules.gym.a;

import com.cyvorio.word.student.base.bean.BoxListResult;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common2.BroadcastSender;

import java.util.ArrayList;
import java.util.List;

/**
 * EventsBus
 */
public class GymEvents {
    /**
     * Lists accept duplicates, so a listener registered twice is notified twice per event.
     */
    private List<BoxListener> boxListeners = new ArrayList<>();

    private List<ReadyListener> readyListeners = new ArrayList<>();

    private List<PauseListener> pauseListeners = new ArrayList<>();

    public void addBoxListener(BoxListener listener) {
        this.boxListeners.add(listener);
    }

    public void removeBoxListener(BoxListener listener) {
        this.boxListeners.remove(listener);
    }

    public void notifyBoxChanged(BoxListResult.BoxInfo box) {
        for (int i = 0; i < boxListeners.size(); i++) {
            boxListeners.get(i).onBoxChanged(box);
        }
    }

    /**
     * Stores whether a new skill waits to be seen ("has_new_skill") and broadcasts it, so the red
     * icons of the gym, record and profile screens re-read it.
     */
    public void notifySkillRedIcon(boolean shown) {
        // The flag is written before the broadcast, so receivers that re-read it already see the
        // new value.
        PrefsUtil.putBoolean("has_new_skill", shown);
        BroadcastSender.broadcastNewSkill();
    }

    public void addReadyListener(ReadyListener listener) {
        this.readyListeners.add(listener);
    }

    public void removeReadyListener(ReadyListener listener) {
        this.readyListeners.remove(listener);
    }

    public void notifyReady() {
        for (int i = 0; i < readyListeners.size(); i++) {
            readyListeners.get(i).onReady();
        }
    }

    public void addPauseListener(PauseListener listener) {
        this.pauseListeners.add(listener);
    }

    public void removePauseListener(PauseListener listener) {
        this.pauseListeners.remove(listener);
    }

    public void notifyPauseChanged(boolean pause) {
        for (int i = 0; i < pauseListeners.size(); i++) {
            pauseListeners.get(i).onPauseChanged(pause);
        }
    }
}
