package com.cyvorio.word.student;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A device's minimum record buffer, in whole frames (Robolectric's leaves out the channel count). */
@Implements(AudioRecord.class)
public class DeviceAudioRecord {
    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int format) {
        return sampleRate / 4 * channelCount * 2;
    }
}
