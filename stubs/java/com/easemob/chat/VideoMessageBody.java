// Stand-in for the Easemob chat SDK's VideoMessageBody: written for the app's message sending.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {

    private final String thumbnailPath;
    private final int length;

    /**
     * @param length the video's length in seconds
     */
    public VideoMessageBody(File videoFile, String thumbnailPath, int length) {
        super(videoFile);
        this.thumbnailPath = thumbnailPath;
        this.length = length;
    }

    public String getLocalThumb() {
        return thumbnailPath;
    }

    public int getLength() {
        return length;
    }
}
