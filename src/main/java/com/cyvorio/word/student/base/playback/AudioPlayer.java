/*
 * Service contract for playing audio by path, pausing, resuming and replaying it, and exposing its
 * listeners and current path.
 */
package com.cyvorio.word.student.base.playback;

import com.hyena.framework.service.BaseService;

public interface AudioPlayer extends BaseService {

    /**
     * 播放文件
     *
     * @param filePath 音频地址
     */
    public void play(String filePath);

    public void resume();

    public void replay();

    public void pause();

    public PlaybackListeners getListeners();

    public String getCurrentPath();
}
