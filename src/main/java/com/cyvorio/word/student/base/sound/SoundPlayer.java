/*
 * Service contract for sounds named by asset path. It covers background music that may loop, and
 * voice, tip, alert and clip sounds that report completion through a MediaPlayer listener. It also
 * covers pausing and resuming the music, stopping every sound and setting volume.
 */
package com.cyvorio.word.student.base.sound;

import android.media.MediaPlayer;

import com.hyena.framework.service.BaseService;

/**
 *
 * 播放音乐服务接口
 */
public interface SoundPlayer extends BaseService {
    /**
     * 播放音乐
     */
    public void play(String assetName, boolean boolLoop);

    /**
     * 播放语音
     */
    public void playVoice(String assetName, MediaPlayer.OnCompletionListener l);

    /**
     * 播放提示音
     */
    public void playTip(String assetName, MediaPlayer.OnCompletionListener l);

    /**
     * 播放提醒音
     */
    public void playAlert(String assetName, MediaPlayer.OnCompletionListener l);
    /**
     * 播放短音频
     */
    public void playClip(String assetName, MediaPlayer.OnCompletionListener l);

    /**
     * 暂停背景音乐
     */
    public void pause();

    /**
     * 恢复音乐
     */
    public void resume();

    /**
     * 停止所有声音
     */
    public void stop();

    public void setVolume(float leftVolume, float rightVolume);

}
