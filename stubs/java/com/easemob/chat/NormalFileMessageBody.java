// Stand-in for the Easemob chat SDK's NormalFileMessageBody: written for the app's message sending.
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {

    private final long fileSize;

    public NormalFileMessageBody(File file) {
        super(file);
        this.fileSize = file.length();
    }

    public long getFileSize() {
        return fileSize;
    }
}
