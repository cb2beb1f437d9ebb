// Stand-in for the hyena app framework's player progress listener: written from the app's calls.
package com.hyena.framework.service.audio.listener;

public interface ProgressChangeListener {

    /** Both in milliseconds. */
    void onProgressChange(long elapsedTime, long duration);
}
