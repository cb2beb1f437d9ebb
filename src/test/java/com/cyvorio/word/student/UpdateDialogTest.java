/*
 * Tests the update prompt MainActivity shows when the server reports a version newer than the
 * installed one. Before any test runs, the seed file is copied with a newer latestVersion into a
 * temporary file, and the shared server is restarted on that copy, so both tests log in against
 * it. One test dismisses the update log and checks that the activity stays open. The other accepts
 * the update, waits for the progress dialog to close, and compares the saved APK byte for byte
 * with the server's file.
 */
package com.cyvorio.word.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.server.State;
import stub.server.StubServer;

/** MainActivity.showUpdateDialog: the server's check-version reports a version newer than the installed one. */
public class UpdateDialogTest extends AppTest {

    /**
     * JUnit runs the superclass's class setup first, so the server is already running here and has
     * to be replaced rather than configured.
     */
    @BeforeClass
    public static void serverHasNewerVersion() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8));
        // The JSON holds a backslash followed by n, while the content check below expects a real
        // line break, so the shown text has that pair turned into a newline.
        seed.getJSONObject("latestVersion").put("code", "2").put("type", 1).put("newFeature", "修复问题\\n提升速度")
                .put("version", "2.0.0").put("downloadUrl", "http://scow1.cyvorio.cn/files/apk/student.apk");
        // The edited seed lives only for this run and is deleted when the JVM exits.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The old server is shut down before the new one is built from the edited state and
        // started in the same shared field.
        server.shutdown();
        server = new StubServer(State.load(file));
        server.start();
    }

    /**
     * Null unless the latest dialog is still showing, so waits never act on a dialog that has
     * already closed.
     */
    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void newerVersionShowsUpdateLogThatCanBePutOff() throws Exception {
        login();
        waitUntil(() -> shownDialog() != null && shownDialog().findViewById(R.id.tvTitle) != null
                && "更新日志".contentEquals(((TextView) shownDialog().findViewById(R.id.tvTitle)).getText()));
        Dialog dialog = shownDialog();
        assertEquals("修复问题\n提升速度", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());

        // Cancel closes the dialog but leaves the activity running.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void acceptedUpdateDownloadsTheApk() throws Exception {
        login();
        waitUntil(() -> shownDialog() != null && shownDialog().findViewById(R.id.btnConfirm) != null);
        shownDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals("正在下载新版本，请稍候！", ShadowToast.getTextOfLatestToast());
        // The progress dialog shows while the APK comes from the server and closes once it is saved.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // A progress of 100 means the whole file arrived before the dialog closed.
        assertEquals(100, progress.getProgress());
        // The download is saved in external storage under the version name, giving 2.0.0.apk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/apk/student.apk").toPath()),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "2.0.0.apk").toPath()));
    }
}
