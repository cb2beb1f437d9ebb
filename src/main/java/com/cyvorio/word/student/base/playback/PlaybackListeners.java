/*
 * Keeps a list of PlaybackListener objects without duplicates and passes each progress, state and
 * status event to all of them in the order they were added.
 */
package com.cyvorio.word.student.base.playback;

import com.hyena.framework.audio.bean.Song;

import java.util.ArrayList;
import java.util.List;

public class PlaybackListeners {
    private List<PlaybackListener> listeners = new ArrayList<>();

    /**
     * Duplicates are detected with equals through contains, so adding the same listener twice
     * leaves one entry and one callback per event.
     */
    public void addListener(PlaybackListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(PlaybackListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyProgress(long elapsed, long duration) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onProgressChanged(elapsed, duration);
        }
    }

    public void notifyStateChanged(Song info, int state) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStateChanged(info, state);
        }
    }

    public void notifyStatus(int status) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStatusChanged(status);
        }
    }
}
