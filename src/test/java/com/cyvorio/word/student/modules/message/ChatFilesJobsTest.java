/*
 * Drives the class chat end to end under Robolectric. It mounts external storage, registers a
 * content provider under the MediaStore authority and writes a video and a camera photo. It then
 * logs in, opens the class tab, sends the video through the video grid and the photo through the
 * answer to the file button's pick request. The helpers read the chat's list, and each waitUntil
 * polls until the newest message shows the expected file name.
 */
package com.cyvorio.word.student.modules.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.MediaStoreStandIn;
import com.cyvorio.word.student.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/** The class chat's video and file buttons: a video and a file from the device show as message rows. */
public class ChatFilesJobsTest extends AppTest {

    /**
     * Creates the folder if needed and writes 1024 zero bytes, so the file exists with a non-zero
     * size; an existing file of that name is overwritten.
     */
    private static File write(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        return file;
    }

    /** The chat's newest row once it is on the screen, or null. */
    private static View lastRow(EMChatFragment chat) {
        ListView list = chat.getView().findViewById(R.id.list);
        // The last child counts only when the last visible position is the adapter's last item;
        // otherwise it could be an older row, and a wait could match the wrong message.
        return list.getChildCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1
                ? list.getChildAt(list.getChildCount() - 1) : null;
    }

    private static boolean lastRowSays(EMChatFragment chat, String text) {
        View row = lastRow(chat);
        // A missing row gives false rather than an exception, so waitUntil keeps polling until the
        // row is drawn.
        return row != null && text.equals(((TextView) row.findViewById(R.id.chat_item_content)).getText().toString());
    }

    @Test
    public void videoAndFileShowInTheClassChat() throws Exception {
        // Storage is marked mounted before any file is written, so the public directories below
        // can be created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        File video = write(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VID_1.mp4");
        // The retriever shadow reports 5000 ms for this path; the grid shows it as 0 minutes and 5
        // seconds, 0分钟5秒, checked below.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // The row expected after the pick of image id 1 is named after this file.
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), "IMG_1.jpg");

        click(login(), R.id.main_tab_class);
        waitUntil(() -> find(EMChatFragment.class) != null && find(EMChatFragment.class).getView() != null);
        EMChatFragment chat = find(EMChatFragment.class);
        click(chat, R.id.btn_more);
        click(chat, R.id.btn_video);
        VideoGridFragment videos = waitForTop(VideoGridFragment.class);
        GridView grid = view(videos, R.id.gv_videos);
        // Exactly one cell is expected: the only video written above.
        waitUntil(() -> grid.getChildCount() == 1);
        assertEquals("0分钟5秒", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_video_duration)).getText().toString());
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        // Both the grid leaving the top and the video's row appearing are needed before the row is
        // tapped.
        waitUntil(() -> top() != videos && lastRowSays(chat, "VID_1.mp4"));
        // tapping the row opens the video
        lastRow(chat).findViewById(R.id.chat_item_bubble).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(video) + " video/*", open.getData() + " " + open.getType());

        click(chat, R.id.btn_file);
        // The file button starts a pick for a result; that request is answered with RESULT_OK and
        // an image content URI with id 1.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        waitUntil(() -> lastRowSays(chat, "IMG_1.jpg"));
    }
}
