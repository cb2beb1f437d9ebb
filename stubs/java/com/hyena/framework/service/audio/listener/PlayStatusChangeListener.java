// Stand-in for the hyena app framework's player state listener: written from the app's calls.
package com.hyena.framework.service.audio.listener;

import com.hyena.framework.audio.bean.Song;

public interface PlayStatusChangeListener {

    /** state: one of PlayerBusService's STATE_ values. */
    void onStatusChange(Song song, int state);
}
