/*
 * Fans socket events out to every registered GameListener in registration order. Each dispatch
 * method calls the matching listener method on the caller's own thread. reset instead posts an
 * error dispatch to the UI thread.
 */
package com.cyvorio.word.student.modules.gym.a;

import com.cyvorio.word.student.base.bean.battle2.BattleCommand;

import java.util.ArrayList;
import java.util.List;

public class GameListenerHub {
    /**
     * Public and unsynchronized. Duplicates are allowed, so a listener added twice is called twice
     * per event, and each removeListener call drops one occurrence.
     */
    public List<GameListener> listeners = new ArrayList<>();

    public void addListener(GameListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GameListener listener) {
        listeners.remove(listener);
    }

    public void dispatchMessage(final BattleCommand commands) {
        // size() is re-read on every step, so a listener added during a pass is also called in
        // that pass.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onMessage(commands);

        }
    }

    public void dispatchOpen() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onOpen();
        }
    }

    public void dispatchClosed() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onClosed();
        }
    }

    public void dispatchFailure(final int status) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onFailure(status);
        }
    }

    /**
     * Called from the heartbeat timer when too many pings got no pong: the link counts as weak, so
     * every listener gets onError on the UI thread.
     */
    public void reset() {
        com.hyena.framework.utils.UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchError();
            }
        });
    }

    public void dispatchError() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onError();
        }
    }
}
