/*
 * Plays one local voice recording at a time through MediaPlayer. play first stops whichever player
 * the static fields mark as current and playing, then prepares synchronously from the file and
 * records itself as current. stop runs on completion, or when a newer play begins, and releases
 * the MediaPlayer.
 */
package com.cyvorio.word.student.modules.message.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays a voice message. One plays at a time: instance is the last player started, playing
 * whether it is still playing.
 */
public class VoicePlayer {

    /**
     * Static, so a new VoicePlayer can reach the one still sounding.
     */
    public static VoicePlayer instance;
    public static boolean playing;

    private MediaPlayer mediaPlayer;

    public void play(String filePath) {
        if (instance != null && playing) {
            instance.stop();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare blocks until the file is read. On an IOException the player is released and
            // the method returns without touching instance or playing.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        instance = this;
        playing = true;
        mediaPlayer.start();
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Only the current player clears the flag, so an older player stopping late does not mark
        // the new one as stopped.
        if (instance == this) {
            playing = false;
        }
    }
}
