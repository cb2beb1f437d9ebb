package com.cyvorio.word.student.modules.gym.a;

import com.cyvorio.word.student.base.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans each event out to listeners in add order, with the same index-loop caveats as GymEvents.
 */
public class GameListenerHub {
    public List<GameListener> listeners = new ArrayList<>();

    public void addListener(GameListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GameListener listener) {
        listeners.remove(listener);
    }

    /**
     * Ping messages never get here; SocketClientImpl answers them itself.
     */
    public void dispatchMessage(final MessageBean.BattleCommand commands) {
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

    public void dispatchError() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onError();
        }
    }
}
