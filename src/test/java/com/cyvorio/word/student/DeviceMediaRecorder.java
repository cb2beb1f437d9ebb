package com.cyvorio.word.student;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/** A device's recorder: once started, its output file holds what it records (Robolectric's writes none). */
@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {
    @Implementation
    @Override
    protected void start() {
        super.start();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0x3c, 0, 0, 0});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
