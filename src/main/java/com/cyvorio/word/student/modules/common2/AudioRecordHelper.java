/*
 * Checks whether the microphone can really record by opening a stereo, 16-bit, 44.1 kHz
 * AudioRecord, trying to start it, and then releasing it. bufferSize keeps the minimum buffer size
 * from the last check.
 */
package com.cyvorio.word.student.modules.common2;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordHelper {
	public static int audioSource = MediaRecorder.AudioSource.MIC;
	static public int sampleRate = 44100;
	static public int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	static public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	static public int bufferSize = 0;

	public static boolean isRecordingAvailable() {
		AudioRecordHelper.bufferSize = 0;
		AudioRecordHelper.bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

		AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate,channelConfig, audioFormat, bufferSize);

		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// A failed start may throw, and the exception is only logged, or it may simply leave the
		// recorder stopped. The recording state is therefore the real test.
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			audioRecord.release();
			return false;
		}

		audioRecord.stop();
		audioRecord.release();
		return true;
	}
}
