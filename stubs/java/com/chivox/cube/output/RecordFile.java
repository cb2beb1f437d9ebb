// Stand-in for the Chivox speech evaluation SDK's RecordFile: written from the app's calls.
package com.chivox.cube.output;

import java.io.File;

/**
 * The recording (16 kHz mono 16-bit WAV). toString gives its path.
 */
public class RecordFile {

    private final File file;

    public RecordFile(File file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return file.getAbsolutePath();
    }
}
