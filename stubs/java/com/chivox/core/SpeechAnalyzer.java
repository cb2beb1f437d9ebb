// Stand-in for the Chivox speech evaluation SDK's audio front end: measures a recording for SpeechScorer.
package com.chivox.core;

import java.util.Arrays;

/**
 * Splits the samples into 20 ms frames and keeps each frame's RMS level, plus the count of
 * clipped samples.
 */
final class SpeechAnalyzer {

    /** Frames quieter than this (RMS of 16-bit samples, about -38 dBFS) are never speech. */
    static final double MIN_SPEECH_RMS = 400;
    static final double FRAME_SECONDS = 0.02;
    private static final int CLIP_LEVEL = 32000;
    /** Silence after speech that ends it when the caller asked to stop by itself (1.5 s). */
    private static final int SPEECH_OVER_FRAMES = 75;

    private final int frameLength;
    private double[] frameRms = new double[256];
    private int frameCount;
    private double sumSquares;
    private int samplesInFrame;
    private long totalSamples;
    private long clippedSamples;
    private boolean speechSeen;
    private int silentFramesAfterSpeech;

    SpeechAnalyzer(int sampleRate) {
        frameLength = (int) (sampleRate * FRAME_SECONDS);
    }

    void add(short[] samples, int count) {
        for (int i = 0; i < count; i++) {
            int sample = samples[i];
            sumSquares += (double) sample * sample;
            if (Math.abs(sample) >= CLIP_LEVEL) {
                clippedSamples++;
            }
            if (++samplesInFrame == frameLength) {
                endFrame(Math.sqrt(sumSquares / frameLength));
                sumSquares = 0;
                samplesInFrame = 0;
            }
        }
        totalSamples += count;
    }

    private void endFrame(double rms) {
        if (frameCount == frameRms.length) {
            frameRms = Arrays.copyOf(frameRms, frameCount * 2);
        }
        frameRms[frameCount++] = rms;
        if (rms > MIN_SPEECH_RMS) {
            speechSeen = true;
            silentFramesAfterSpeech = 0;
        } else if (speechSeen) {
            silentFramesAfterSpeech++;
        }
    }

    /**
     * The last frame's level in dB above one sample step (0 for silence, about 90 at full scale).
     */
    double getLevel() {
        double rms = frameCount == 0 ? 0 : frameRms[frameCount - 1];
        return rms < 1 ? 0 : 20 * Math.log10(rms);
    }

    boolean isSpeechOver() {
        return speechSeen && silentFramesAfterSpeech >= SPEECH_OVER_FRAMES;
    }

    double[] getFrameRms() {
        return Arrays.copyOf(frameRms, frameCount);
    }

    double getSeconds() {
        return totalSamples * FRAME_SECONDS / frameLength;
    }

    double getClippedFraction() {
        return totalSamples == 0 ? 0 : (double) clippedSamples / totalSamples;
    }
}
