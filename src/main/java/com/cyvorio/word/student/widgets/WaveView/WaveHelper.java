/*
 * Runs two ValueAnimators against one WaveView. levelAnimator drives the water level linearly from
 * 1 to 0 over answerTime milliseconds, and shiftAnimator loops the wave shift from 0 to 1 every
 * second without end. When levelAnimator ends, its listener cancels the shift loop and calls
 * onWaveEnd, unless cancel has set cancelled first. setPlaying pauses or resumes both animators
 * together.
 */
package com.cyvorio.word.student.widgets.WaveView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Answer timer shown as water: over answerTime milliseconds the level of the WaveView falls from full
 * to empty while the waves roll. setPlaying(false) holds the level where it is, setPlaying(true)
 * lets it fall on. When the level reaches empty the OnWaveListener hears onWaveEnd; cancel stops
 * everything without telling it.
 */
public class WaveHelper {

    public interface OnWaveListener {
        void onWaveEnd();
    }

    private final WaveView waveView;
    private final OnWaveListener listener;
    private final ValueAnimator levelAnimator;
    private final ValueAnimator shiftAnimator;
    private boolean cancelled;

    public WaveHelper(WaveView waveView, OnWaveListener listener, int answerTime) {
        this.waveView = waveView;
        this.listener = listener;

        levelAnimator = ValueAnimator.ofFloat(1f, 0f);
        // A negative answerTime is raised to 0, because setDuration rejects negative values. With
        // 0 the level drops at once and onWaveEnd follows.
        levelAnimator.setDuration(Math.max(answerTime, 0));
        levelAnimator.setInterpolator(new LinearInterpolator());
        levelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                WaveHelper.this.waveView.setWaterLevelRatio((Float) animation.getAnimatedValue());
            }
        });
        levelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The shift loop repeats without end, so it is cancelled here; otherwise the waves
                // would keep rolling over empty water.
                shiftAnimator.cancel();
                // ValueAnimator.cancel also calls onAnimationEnd, so the cancelled flag is what
                // keeps cancel from being reported as a finished timer.
                if (!cancelled && WaveHelper.this.listener != null) {
                    WaveHelper.this.listener.onWaveEnd();
                }
            }
        });

        shiftAnimator = ValueAnimator.ofFloat(0f, 1f);
        shiftAnimator.setDuration(1000);
        shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shiftAnimator.setInterpolator(new LinearInterpolator());
        shiftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                WaveHelper.this.waveView.setWaveShiftRatio((Float) animation.getAnimatedValue());
            }
        });
    }

    public void start() {
        // Resetting the flag lets a helper that was cancelled be started again and still report
        // its end.
        cancelled = false;
        // The level is set to full right away, so the view shows it before the first animation
        // frame arrives.
        waveView.setWaterLevelRatio(1f);
        shiftAnimator.start();
        levelAnimator.start();
    }

    public void setPlaying(boolean playing) {
        if (playing) {
            // pause and resume do nothing for an animator that is not running, so setPlaying
            // before start or after the end has no effect.
            levelAnimator.resume();
            shiftAnimator.resume();
        } else {
            levelAnimator.pause();
            shiftAnimator.pause();
        }
    }

    public void cancel() {
        cancelled = true;
        levelAnimator.cancel();
        shiftAnimator.cancel();
    }
}
