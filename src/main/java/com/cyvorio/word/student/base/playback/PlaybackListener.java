package com.cyvorio.word.student.base.playback;

import com.hyena.framework.audio.bean.Song;

public interface PlaybackListener {

    /**
     * 状态改变
     *
     * @param state
     */
    public void onStateChanged(Song info, int state);

    /**
     * AudioPlayerImpl sends 0 when loading starts, 1 once the file is handed to the player, and -1
     * when a download fails or is superseded.
     */
    public void onStatusChanged(int status);

    /**
     * 进度改变
     *
     * @param elapsed  耗去的时间
     * @param duration 总进度
     */
    public void onProgressChanged(long elapsed, long duration);
}
