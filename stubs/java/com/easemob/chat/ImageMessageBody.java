// Stand-in for the Easemob chat SDK's ImageMessageBody: written for the app's message sending.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }
}
