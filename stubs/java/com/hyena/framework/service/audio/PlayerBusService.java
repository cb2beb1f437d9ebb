// Stand-in for the hyena app framework's audio player service ("player_bus"): written from the app's calls.
// Plays one Song at a time over android.media.MediaPlayer and reports its state and progress to the
// observer's listeners, on the thread whose looper created the MediaPlayer (the main thread when play
// is called there).
package com.hyena.framework.service.audio;

import android.media.MediaPlayer;
import android.util.Log;

import com.hyena.framework.audio.bean.Song;
import com.hyena.framework.service.BaseService;
import com.hyena.framework.service.audio.listener.PlayStatusChangeListener;
import com.hyena.framework.service.audio.listener.ProgressChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerBusService implements BaseService {

    private static final String TAG = "PlayerBusService";

    // The states the app's listeners tell apart.
    public static final int STATE_ERROR = -1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 7;

    private final PlayerObserver mObserver = new PlayerObserver();
    private MediaPlayer mPlayer;
    private Song mSong;
    private int mState = STATE_STOPPED;

    public PlayerObserver getObserver() {
        return mObserver;
    }

    /** Stops what plays and starts the song. */
    public synchronized void play(Song song) {
        releasePlayer();
        mSong = song;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                setState(STATE_PREPARED);
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mPlayer) {
                    updateProgress();
                    setState(STATE_STOPPED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer) {
                    releasePlayer();
                    setState(STATE_ERROR);
                }
                return true;
            }
        });
        try {
            player.setDataSource(song.getDataSource());
            setState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + song.getDataSource(), e);
            releasePlayer();
            setState(STATE_ERROR);
        }
    }

    public synchronized void pause() {
        if (mPlayer != null && mState == STATE_PLAYING) {
            mPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    /** Continues a paused song. */
    public synchronized void resume() {
        if (mPlayer != null && mState == STATE_PAUSED) {
            mPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    /** Plays the current song again from its start. */
    public synchronized void replay() {
        if (mSong != null) {
            play(mSong);
        }
    }

    /** Reports the current position and duration to the progress listeners. */
    public synchronized void updateProgress() {
        if (mPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            mObserver.notifyProgress(mPlayer.getCurrentPosition(), mPlayer.getDuration());
        }
    }

    @Override
    public synchronized void releaseAll() {
        if (mPlayer != null) {
            releasePlayer();
            setState(STATE_STOPPED);
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            MediaPlayer player = mPlayer;
            mPlayer = null;
            player.release();
        }
    }

    private void setState(int state) {
        mState = state;
        mObserver.notifyStatus(mSong, state);
    }

    /** The listeners of the service. */
    public static class PlayerObserver {
        private final List<PlayStatusChangeListener> mStatusListeners = new CopyOnWriteArrayList<>();
        private final List<ProgressChangeListener> mProgressListeners = new CopyOnWriteArrayList<>();

        public void addListener(PlayStatusChangeListener listener) {
            if (!mStatusListeners.contains(listener)) {
                mStatusListeners.add(listener);
            }
        }

        public void removeListener(PlayStatusChangeListener listener) {
            mStatusListeners.remove(listener);
        }

        public void addListener(ProgressChangeListener listener) {
            if (!mProgressListeners.contains(listener)) {
                mProgressListeners.add(listener);
            }
        }

        public void removeListener(ProgressChangeListener listener) {
            mProgressListeners.remove(listener);
        }

        void notifyStatus(Song song, int state) {
            for (PlayStatusChangeListener listener : mStatusListeners) {
                listener.onStatusChange(song, state);
            }
        }

        void notifyProgress(long elapsedTime, long duration) {
            for (ProgressChangeListener listener : mProgressListeners) {
                listener.onProgressChange(elapsedTime, duration);
            }
        }
    }
}
