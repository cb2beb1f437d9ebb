// Stand-in for the Easemob chat SDK's util.VoiceRecorder: written from the app's calls.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a voice message to an AMR file with Android's MediaRecorder, posting the microphone
 * level (message.what, 0 to 19) to the given handler every 100 ms while recording.
 */
public class VoiceRecorder {

    /** stopRecoding's answer when the recorder wrote nothing, as when recording is not allowed. */
    public static final int NO_RECORDING = -1011;

    private static final int LEVELS = 20;

    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private volatile boolean recording;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts recording into the app's files directory and returns the file's path.
     */
    public String startRecording(String appKey, String toChatUsername, Context context) throws IOException {
        discardRecording();
        startTime = System.currentTimeMillis();
        File dir = new File(context.getFilesDir(), "voice");
        dir.mkdirs();
        file = new File(dir, getVoiceFileName(toChatUsername));
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                postLevels();
            }
        }, "voice-level").start();
        return file.getAbsolutePath();
    }

    private void postLevels() {
        while (recording) {
            MediaRecorder current = recorder;
            if (current != null) {
                try {
                    int level = current.getMaxAmplitude() * LEVELS / 32768;
                    Message message = Message.obtain();
                    message.what = Math.max(0, Math.min(LEVELS - 1, level));
                    handler.sendMessage(message);
                } catch (RuntimeException e) {
                    // the recorder was stopped in between
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Stops and deletes the recording.
     */
    public void discardRecording() {
        release();
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Stops recording and returns its length in whole seconds; NO_RECORDING when nothing was
     * written. A recording under one second (0) is deleted.
     */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        release();
        if (file == null || !file.exists() || file.length() == 0) {
            return NO_RECORDING;
        }
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (seconds == 0) {
            file.delete();
        }
        return seconds;
    }

    private void release() {
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio was captured
            }
            recorder.release();
            recorder = null;
        }
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * The file name for a recording by uid started at the current recording's start time.
     */
    public String getVoiceFileName(String uid) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(startTime));
        return uid + time + ".amr";
    }
}
