// Stand-in for the Easemob chat SDK's FileMessageBody: written for the app's message sending.
package com.easemob.chat;

import java.io.File;

/**
 * A body carried by a local file (voice, image, video or any file).
 */
public abstract class FileMessageBody extends MessageBody {

    private final String localUrl;
    private final String fileName;

    protected FileMessageBody(File file) {
        this.localUrl = file.getAbsolutePath();
        this.fileName = file.getName();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getFileName() {
        return fileName;
    }
}
