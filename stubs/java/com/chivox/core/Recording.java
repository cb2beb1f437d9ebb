// Stand-in for the Chivox speech evaluation SDK's recording session: the capture behind CoreService.recordStart.
package com.chivox.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.util.constant.ErrorCode;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One recording: 16 kHz mono 16-bit PCM from the microphone into a WAV file, measured frame by
 * frame, then scored.
 */
final class Recording implements Runnable {

    static final int SAMPLE_RATE = 16000;
    /** onAfterLaunch's resultType for a scored result. */
    static final int RESULT_TYPE_SCORE = 5;

    private final Engine engine;
    private final CoreLaunchParam param;
    private final long maxRecordTime;
    private final File dir;
    private final OnLaunchProcessListener listener;
    private final Handler mainHandler;
    private volatile boolean stopRequested;

    Recording(Engine engine, CoreLaunchParam param, long maxRecordTime, File dir,
              OnLaunchProcessListener listener, Handler mainHandler) {
        this.engine = engine;
        this.param = param;
        this.maxRecordTime = maxRecordTime;
        this.dir = dir;
        this.listener = listener;
        this.mainHandler = mainHandler;
    }

    void requestStop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        String tokenId = Long.toHexString(engine.getPointer()) + "-" + System.currentTimeMillis();
        File file = new File(dir, tokenId + ".wav");
        AudioRecord recorder;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, SAMPLE_RATE / 5 * 2));
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.release();
                fail(ErrorCode.RECORDER_UNAVAILABLE, "the microphone could not be opened");
                return;
            }
            recorder.startRecording();
        } catch (RuntimeException e) {
            fail(ErrorCode.RECORDER_UNAVAILABLE, "the microphone could not be opened: " + e.getMessage());
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                listener.onBeforeLaunch(maxRecordTime);
            }
        });

        SpeechAnalyzer analyzer = new SpeechAnalyzer(SAMPLE_RATE);
        RandomAccessFile out = null;
        try {
            dir.mkdirs();
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(new byte[44]);
            short[] buffer = new short[SAMPLE_RATE / 10];
            byte[] bytes = new byte[buffer.length * 2];
            long maxSamples = maxRecordTime * SAMPLE_RATE / 1000;
            long samples = 0;
            long startNanos = System.nanoTime();
            while (!stopRequested && samples < maxSamples) {
                int count = recorder.read(buffer, 0, (int) Math.min(buffer.length, maxSamples - samples));
                if (count < 0) {
                    break;
                }
                for (int i = 0; i < count; i++) {
                    bytes[2 * i] = (byte) buffer[i];
                    bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                }
                out.write(bytes, 0, count * 2);
                analyzer.add(buffer, count);
                samples += count;
                if (param.isVolumeEnable()) {
                    final double level = analyzer.getLevel();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRealTimeVolume(level);
                        }
                    });
                }
                if (param.isVadEnable() && analyzer.isSpeechOver()) {
                    break;
                }
                // A source that hands over samples faster than they are spoken is kept to real time.
                long aheadMillis = samples * 1000 / SAMPLE_RATE - (System.nanoTime() - startNanos) / 1000000;
                if (aheadMillis > 0) {
                    try {
                        Thread.sleep(aheadMillis);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            writeWavHeader(out, samples);
        } catch (IOException e) {
            stopRecorder(recorder);
            closeQuietly(out);
            fail(ErrorCode.RECORD_WRITE_FAILED, "the recording could not be written: " + e.getMessage());
            return;
        }
        stopRecorder(recorder);
        closeQuietly(out);

        final JsonResult result = new JsonResult(SpeechScorer.score(analyzer, param, tokenId, file).toString());
        final RecordFile recordFile = new RecordFile(file);
        post(new Runnable() {
            @Override
            public void run() {
                engine.recording = null;
                listener.onAfterLaunch(RESULT_TYPE_SCORE, result, recordFile);
            }
        });
    }

    private void fail(final int errorId, final String description) {
        post(new Runnable() {
            @Override
            public void run() {
                engine.recording = null;
                listener.onError(errorId, new ErrorCode.ErrorMsg(errorId, description));
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static void stopRecorder(AudioRecord recorder) {
        try {
            recorder.stop();
        } catch (IllegalStateException e) {
            // never started
        }
        recorder.release();
    }

    private static void closeQuietly(RandomAccessFile out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // nothing more to write
            }
        }
    }

    private static void writeWavHeader(RandomAccessFile out, long samples) throws IOException {
        long dataLength = samples * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        writeIntLE(out, (int) (36 + dataLength));
        out.writeBytes("WAVE");
        out.writeBytes("fmt ");
        writeIntLE(out, 16);
        writeShortLE(out, 1);
        writeShortLE(out, 1);
        writeIntLE(out, SAMPLE_RATE);
        writeIntLE(out, SAMPLE_RATE * 2);
        writeShortLE(out, 2);
        writeShortLE(out, 16);
        out.writeBytes("data");
        writeIntLE(out, (int) dataLength);
    }

    private static void writeIntLE(RandomAccessFile out, int value) throws IOException {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    private static void writeShortLE(RandomAccessFile out, int value) throws IOException {
        out.write(value);
        out.write(value >> 8);
    }
}
