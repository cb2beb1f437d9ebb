// Stand-in for the Easemob chat SDK's VoiceMessageBody: written for the app's message sending.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

    private final int length;

    /**
     * @param length the recording's length in seconds
     */
    public VoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
