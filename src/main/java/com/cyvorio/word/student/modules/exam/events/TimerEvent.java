/*
 * Describes a timer event whose payload depends on the constructor used, either an audio URL or a
 * remaining-seconds count, tagged with a type.
 */
package com.cyvorio.word.student.modules.exam.events;

public class TimerEvent {
    private TimerEventType type;
    private String audioUrl;
    private int remainingSeconds;


    /**
     * Leaves remainingSeconds at 0, so reading it from an audio event gives 0.
     */
    public TimerEvent(String audioUrl, TimerEventType type) {
        this.audioUrl = audioUrl;
        this.type = type;
    }

    /**
     * Leaves audioUrl null for countdown events.
     */
    public TimerEvent(int remainingSeconds, TimerEventType type) {
        this.remainingSeconds = remainingSeconds;
        this.type = type;
    }

    public TimerEventType getType() {
        return type;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    public enum TimerEventType {
        PLAY_AUDIO,
        TIME_IS_UP,
        LEFT_CHECK_TIME
    }
}
