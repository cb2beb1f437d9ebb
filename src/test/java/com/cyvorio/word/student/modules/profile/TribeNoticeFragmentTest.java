/*
 * Opens TribeNoticeFragment directly on MainActivity through a subclass that records which thread
 * ran onProcess and which failure reached onFail on the main thread. open logs the leader in over
 * HTTP, stores the student in UserTable, and shows the page with class arguments; the page's
 * callback writes the saved bulletin into saved. Class 502 is expected to save and close the page,
 * and class 999 to fail with an error code and keep it open.
 */
package com.cyvorio.word.student.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.LoginResult;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.login.SplashFragment;
import com.cyvorio.word.student.widgets.CommonTitleBar;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;

import org.junit.Test;

/** The class bulletin page on MainActivity, loading through BaseUIFragment's background flow. */
public class TribeNoticeFragmentTest extends AppTest {

    /** Records where the load ran and the failed result that reached the UI thread. */
    public static class Notice extends TribeNoticeFragment {
        /**
         * Set true when onProcess runs on any looper other than the main one, which shows the load
         * left the UI thread.
         */
        boolean processedInBackground;
        TaskResult failure;

        @Override
        public TaskResult onProcess(int what, int type, Object... extras) {
            processedInBackground = Looper.myLooper() != Looper.getMainLooper();
            return super.onProcess(what, type, extras);
        }

        @Override
        public void onFail(int what, int type, TaskResult result, Object... extras) {
            // Only failures delivered on the main looper are kept, so a non-null value means the
            // failure reached the UI thread.
            super.onFail(what, type, result, extras);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                failure = result;
            }
        }
    }

    /**
     * Filled by the page's callback after a successful save, and left null when the save is
     * refused.
     */
    private String saved;

    /** 小刚, leader of tribe 502, is logged in; his page for the class opens on MainActivity. */
    private Notice open(String classId) throws Exception {
        launch();
        // The splash has to be gone before a page is shown over it.
        waitUntil(() -> top() != null && !(top() instanceof SplashFragment));
        LoginResult login = new HttpRequest<LoginResult>().post(ApiUrls.getLoginUrl(),
                "{\"mobile\":\"13800000003\",\"password\":\"abc123\"}", new LoginResult());
        // Saving the login result locally lets the page find the current user without going
        // through the login screens.
        DataBaseManager.getInstance().getTable(UserTable.class).insertOrUpdate(login.student);
        Bundle args = new Bundle();
        args.putString("bundle_key_class_id", classId);
        args.putInt("bundle_key_role", 1);
        // The bulletin starts empty, so any text that is saved comes from save.
        args.putString("bundle_key_notice", "");
        Notice page = BaseUIFragment.newFragment(activity, Notice.class, args);
        page.setCallback(notice -> saved = notice);
        activity.showFragment(page);
        waitUntil(() -> page.getView() != null);
        return page;
    }

    private void save(Notice page, String text) {
        type(page, R.id.text_notice_edit, text);
        // Idling the main looper runs any queued text-change work before the save click reads the
        // field.
        shadowOf(Looper.getMainLooper()).idle();
        page.getUIFragmentHelper().getTitleBar().findViewById(R.id.title_bar_rightView).performClick();
    }

    @Test
    public void leaderSavesTheBulletin() throws Exception {
        Notice page = open("502");
        CommonTitleBar bar = ((AudioPlayHelper) page.getUIFragmentHelper()).getTitleBar();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("班级公告", ((TextView) bar.findViewById(R.id.title_bar_title)).getText().toString());

        // Surrounding spaces are trimmed before the callback: input with two leading spaces and
        // one trailing space arrives as the bare text.
        save(page, "  明天带单词本 ");
        waitUntil(() -> top() != page);

        assertTrue(page.processedInBackground);
        assertEquals("明天带单词本", saved);
        assertNull(page.failure);
        // The loading view is hidden again after success, just as after the refused save below.
        assertEquals(View.GONE, page.getLoadingView().getVisibility());
    }

    @Test
    public void refusedSaveKeepsThePageOpen() throws Exception {
        Notice page = open("999");

        save(page, "明天带单词本");
        waitUntil(() -> page.failure != null);

        assertEquals("170106", page.failure.getErrorCode());
        assertNull(saved);
        assertSame(page, top());
        assertEquals(View.GONE, page.getLoadingView().getVisibility());
    }
}
