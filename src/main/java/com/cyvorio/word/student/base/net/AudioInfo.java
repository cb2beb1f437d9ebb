/*
 * Serializable holder for one audio clip's URL, length, position and play counters, linked to its
 * question by id.
 */
package com.cyvorio.word.student.base.net;

import java.io.Serializable;

/**
 * 音频信息
 */
public class AudioInfo implements Serializable {

    public String audioUrl;
    public int length;
    public int readCount = 0;
    public int index;
    public int playCount;
    public String questionId;
}
