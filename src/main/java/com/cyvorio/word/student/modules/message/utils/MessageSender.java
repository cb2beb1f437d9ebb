/*
 * Builds and sends outgoing chat messages. Each public method creates a message of its type,
 * attaches a body made from the given text or file, and passes it to send. send marks group chats,
 * sets the recipient and hands the message to the chat manager with no callback. Video and file
 * sends first turn the uri into a path through getPath, and return without sending when there is
 * none. Video also writes a JPEG thumbnail into the cache folder and reads the clip's duration.
 */
package com.cyvorio.word.student.modules.message.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.hyena.framework.utils.BaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sends chat messages to a user or, when isGroup, to a group.
 */
public class MessageSender {

    public static void sendText(String to, boolean isGroup, String text) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        send(message, to, isGroup);
    }

    public static void sendImage(String to, boolean isGroup, String imagePath) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.addBody(new ImageMessageBody(new File(imagePath)));
        send(message, to, isGroup);
    }

    /**
     * @param length the recording's length in seconds, as text
     */
    public static void sendVoice(String to, boolean isGroup, String filePath, String length) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
        // length must be whole-number text such as "7". Anything else, such as "3.5" or "", throws
        // NumberFormatException before a message is sent.
        message.addBody(new VoiceMessageBody(new File(filePath), Integer.parseInt(length)));
        send(message, to, isGroup);
    }

    /**
     * Sends the video at uri with a thumbnail taken from it.
     */
    public static void sendVideo(String to, boolean isGroup, Uri uri) {
        String path = getPath(uri);
        if (path == null) {
            return;
        }
        File videoFile = new File(path);
        String thumbPath = null;
        // MINI_KIND gives a small preview frame. It is null when no frame can be read, and the
        // video then goes out with a null thumbPath.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb != null) {
            // The current time in the name keeps repeated sends from overwriting each other's
            // thumbnails.
            File thumbFile = new File(BaseApp.getAppContext().getCacheDir(), "thvideo" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(thumbFile);
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // Only reached when opening the file threw no IOException, so a failed write
                // leaves thumbPath null.
                thumbPath = thumbFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
        // The duration is passed in whole seconds, as worked out by getVideoSeconds.
        message.addBody(new VideoMessageBody(videoFile, thumbPath, getVideoSeconds(path)));
        send(message, to, isGroup);
    }

    public static void sendFile(String to, boolean isGroup, Uri uri) {
        String path = getPath(uri);
        if (path == null) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
        message.addBody(new NormalFileMessageBody(new File(path)));
        send(message, to, isGroup);
    }

    private static void send(EMMessage message, String to, boolean isGroup) {
        if (isGroup) {
            // Without this the message stays a one-to-one chat.
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setReceipt(to);
        // The null callback means this class gets no word of success or failure.
        EMChatManager.getInstance().sendMessage(message, null);
    }

    /**
     * The file path of a file or media-store uri; null when it has none.
     */
    private static String getPath(Uri uri) {
        // A file uri carries its path directly. Any other uri is asked for its MediaStore DATA
        // column.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = BaseApp.getAppContext();
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Reads the first row's path, or null when the cursor has no rows. The finally block
            // closes the cursor on either path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static int getVideoSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is milliseconds as text, e.g. "65400" becomes 65. A missing
            // value or a source that can't be read gives 0.
            return duration == null ? 0 : (int) (Long.parseLong(duration) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Runs in finally so the retriever's native resources are freed even when reading
                // failed.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
