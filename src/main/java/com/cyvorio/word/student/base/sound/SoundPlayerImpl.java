/*
 * Plays asset sounds through five MediaPlayer instances made up front: one for background music
 * and one each for clip, voice, tip and alert sounds. A new sound therefore stops only the earlier
 * sound on the same player. Each play opens the asset on a new thread, locks the chosen player,
 * then resets, prepares and starts it, and looping music reloads itself from its completion
 * listener. soundOn comes from preferences when the players are made, and bgPath and bgStarted let
 * resume start or restart the background track.
 */
package com.cyvorio.word.student.base.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.hyena.framework.utils.BaseApp;
import com.cyvorio.word.student.base.html.PrefsUtil;

import java.io.IOException;

/**
 * 播放音乐器
 */
public class SoundPlayerImpl implements SoundPlayer {

    private MediaPlayer bgPlayer;
    private MediaPlayer clipPlayer;
    private MediaPlayer voicePlayer;
    private MediaPlayer tipPlayer;
    private MediaPlayer alertPlayer;
    /**
     * Read from the "isSoundOn" preference in initPlayers; no method here changes it afterwards.
     */
    private boolean soundOn = true;
    private boolean bgStarted = false;
    private String bgPath = "";

    public SoundPlayerImpl() {
        initPlayers();
    }

    public void initPlayers() {
        bgPlayer = new MediaPlayer();
        clipPlayer = new MediaPlayer();
        voicePlayer = new MediaPlayer();
        tipPlayer = new MediaPlayer();
        alertPlayer = new MediaPlayer();
        soundOn = PrefsUtil.getBoolean("isSoundOn", true);
    }

    @Override
    public void play(final String path, boolean isLoop) {
        // 同一背景音乐已在循环播放时不重复播放
        if (!isLoop || TextUtils.isEmpty(path) || !path.equals(bgPath)) {
            if (isLoop) {
                bgPath = path;
            }
            if (soundOn) {
                playAsync(path, isLoop);
            }
        }
    }

    /**
     * The locks keep two play threads from setting up the same player at once. One-shot sounds
     * from play share clipPlayer with playClip.
     */
    private void playAsync(final String path, final boolean bg) {
        new Thread() {
            @Override
            public void run() {
                AssetManager assets = BaseApp.getAppContext().getAssets();
                try {
                    AssetFileDescriptor descriptor = assets.openFd(path);
                    if (bg) {
                        synchronized (bgPlayer) {
                            prepareAndPlay(bgPlayer, descriptor, true);
                        }
                        // Tells resume to call start() on the loaded player instead of loading
                        // bgPath again.
                        bgStarted = true;
                    } else {
                        synchronized (clipPlayer) {
                            prepareAndPlay(clipPlayer, descriptor, false);
                        }
                    }
                    descriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    public void playWith(final String path, final MediaPlayer.OnCompletionListener listener, final MediaPlayer player) {
        // With an empty path or sound off nothing plays and the completion listener is never
        // called.
        if (TextUtils.isEmpty(path) || !soundOn) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                AssetManager assets = BaseApp.getAppContext().getAssets();
                try {
                    AssetFileDescriptor descriptor = assets.openFd(path);
                    synchronized (player) {
                        prepareAndPlay(player, descriptor, false);
                        player.setOnCompletionListener(listener);
                    }
                    descriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void playClip(String assetName, MediaPlayer.OnCompletionListener l) {
        playWith(assetName, l, clipPlayer);
    }

    @Override
    public void playTip(String assetName, MediaPlayer.OnCompletionListener l) {
        playWith(assetName, l, tipPlayer);
    }

    @Override
    public void playVoice(String assetName, MediaPlayer.OnCompletionListener l) {
        playWith(assetName, l, voicePlayer);
    }

    @Override
    public void playAlert(String assetName, MediaPlayer.OnCompletionListener l) {
        playWith(assetName, l, alertPlayer);
    }

    @Override
    public void pause() {
        if (bgPlayer != null && bgPlayer.isPlaying()) {
            bgPlayer.pause();
        }
    }

    @Override
    public void resume() {
        // A false "message_sound_blockade" preference, which reads as true when unset, makes
        // resume do nothing. Otherwise resume loads bgPath when the track never started, or calls
        // start() on the paused player, which continues from where it stopped.
        boolean soundState = PrefsUtil.getBoolean("message_sound_blockade", true);
        if (!soundState) {
            return;
        }
        if (soundOn) {
            if (!bgStarted && !TextUtils.isEmpty(bgPath)) {
                playAsync(bgPath, true);
            } else if (bgStarted) {
                bgPlayer.start();
            }
        }
    }

    @Override
    public void stop() {
        // Clearing bgPath and bgStarted means resume will not bring the track back, and a later
        // play of the same looping path is not skipped.
        bgPath = null;
        bgStarted = false;
        bgPlayer.stop();
        clipPlayer.stop();
        voicePlayer.stop();
        tipPlayer.stop();
        alertPlayer.stop();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (bgPlayer != null) {
            bgPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    private void prepareAndPlay(MediaPlayer player, final AssetFileDescriptor descriptor, boolean isLoop) {
        playDescriptor(player, descriptor);
        // Looping works by reloading the same descriptor on each completion. A one-shot call
        // returns here and leaves any existing completion listener in place.
        if (!isLoop)
            return;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playDescriptor(mediaPlayer, descriptor);
            }
        });
    }

    private void playDescriptor(MediaPlayer player, AssetFileDescriptor descriptor) {
        try {
            player.stop();
            player.reset();
            // The start offset and length pick the asset's slice out of the file the descriptor
            // refers to. Any failure in these steps is printed and swallowed, so callers get no
            // error.
            player.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getLength());
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
