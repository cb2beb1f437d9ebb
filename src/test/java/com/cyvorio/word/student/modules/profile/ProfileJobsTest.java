/*
 * Drives the profile tab end to end against the test server. Each test logs in through openProfile
 * and then walks the settings pages with click and waitForTop. The tests check both sides of each
 * change: what the screens show and what server.getState() holds afterwards, so a screen update
 * alone does not pass. Renaming, password change and cache clearing each go through their own
 * confirm path.
 */
package com.cyvorio.word.student.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.html.StoragePaths;
import com.cyvorio.word.student.modules.main.MainFragment;
import com.cyvorio.word.student.modules.main.MainProfileFragment;
import com.cyvorio.word.student.widgets.CleanableEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The profile tab: the user shown, the name and password changed, the cache cleared. */
public class ProfileJobsTest extends AppTest {

    /** Logs in and opens the profile tab, which shows the user's name. */
    private MainProfileFragment openProfile(String mobile, String name) throws Exception {
        // Login lands on MainFragment, and the tab click then creates the profile page
        // asynchronously, so the page is looked up by class rather than held.
        MainFragment main = login(mobile, PASSWORD);
        click(main, R.id.main_tab_profile);
        // The wait covers three stages: the fragment exists, its view is inflated, and the
        // username label has been filled from the loaded profile. Returning earlier would hand the
        // tests an empty label.
        waitUntil(() -> find(MainProfileFragment.class) != null && find(MainProfileFragment.class).getView() != null
                && name.contentEquals(((TextView) view(find(MainProfileFragment.class), R.id.tv_username)).getText()));
        return find(MainProfileFragment.class);
    }

    /**
     * Writes into the inner EditText of a CleanableEditText, so the page's text watchers fire as
     * they would for typed text.
     */
    private void edit(android.support.v4.app.Fragment page, int id, String text) {
        ((CleanableEditText) view(page, id)).getEditText().setText(text);
    }

    @Test
    public void renameShowsAfterReopening() throws Exception {
        MainProfileFragment profile = openProfile(MOBILE, "小明");
        click(profile, R.id.iv_main_info_edit);
        click(waitForTop(PersonSettingFragment.class), R.id.setting_username_panel);
        ModifyUserNameFragment rename = waitForTop(ModifyUserNameFragment.class);
        waitUntil(() -> view(rename, R.id.title_bar_rightView).getVisibility() == android.view.View.VISIBLE);

        // Clearing the field first checks that the save button disables on empty input, before any
        // validation that runs on save.
        edit(rename, R.id.modify_username_name, "");
        waitUntil(() -> !view(rename, R.id.title_bar_rightView).isEnabled());
        // A one-character name keeps save enabled but is rejected on click with the short-name
        // toast, and the server name is then asserted unchanged.
        edit(rename, R.id.modify_username_name, "A");
        click(rename, R.id.title_bar_rightView);
        waitUntil(() -> rename.getString(R.string.error_name_short).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", server.getState().studentByMobile(MOBILE).optString("userName"));

        edit(rename, R.id.modify_username_name, "小明同学");
        click(rename, R.id.title_bar_rightView);
        // A valid name returns to the settings page, and by then the server already holds it. The
        // profile tab's label catches up asynchronously, hence the wait.
        PersonSettingFragment setting = waitForTop(PersonSettingFragment.class);
        assertEquals("小明同学", server.getState().studentByMobile(MOBILE).optString("userName"));
        waitUntil(() -> "小明同学".contentEquals(((TextView) view(profile, R.id.tv_username)).getText()));
        // Closing and reopening settings shows that the name is read back from stored state, not
        // kept in the old page.
        setting.finish();
        waitForTop(MainFragment.class);
        click(profile, R.id.iv_main_info_edit);
        PersonSettingFragment reopened = waitForTop(PersonSettingFragment.class);
        waitUntil(() -> "小明同学".contentEquals(((TextView) view(reopened, R.id.setting_username)).getText()));
    }

    @Test
    public void newPasswordLogsIn() throws Exception {
        // another student than the other tests', whose password stays
        String mobile = "13800000002";
        click(openProfile(mobile, "小红"), R.id.ll_sys_setting);
        click(waitForTop(SysSettingFragment.class), R.id.setting_safe);
        SafeFragment safe = waitForTop(SafeFragment.class);
        // The phone field shows the logged-in mobile as its hint, not as its text.
        assertEquals(mobile, ((TextView) view(safe, R.id.s_phonelId)).getHint().toString());
        click(safe, R.id.s_modifyPs0Id);
        ModifyPwdFragment pwd = waitForTop(ModifyPwdFragment.class);
        edit(pwd, R.id.source_password, PASSWORD);
        edit(pwd, R.id.new_password, "xyz789");
        edit(pwd, R.id.secondary_password, "xyz789");
        waitUntil(() -> view(pwd, R.id.title_bar_rightView).isEnabled());
        click(pwd, R.id.title_bar_rightView);
        // A successful save returns to SafeFragment, which is finished here so the exit button on
        // SysSettingFragment can be reached.
        waitForTop(SafeFragment.class).finish();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("xyz789", server.getState().studentByMobile(mobile).optString("password"));

        // Logging out through the exit dialog and signing in with the new password shows the
        // server accepts it for login, not only that it stored it.
        click(waitForTop(SysSettingFragment.class), R.id.setting_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
        signIn(mobile, "xyz789");
    }

    @Test
    public void passwordChangeNeedsMatchingNewPasswordsAndTheOldOne() throws Exception {
        click(openProfile(MOBILE, "小明"), R.id.ll_sys_setting);
        click(waitForTop(SysSettingFragment.class), R.id.setting_safe);
        click(waitForTop(SafeFragment.class), R.id.s_modifyPs0Id);
        ModifyPwdFragment pwd = waitForTop(ModifyPwdFragment.class);
        edit(pwd, R.id.source_password, PASSWORD);
        edit(pwd, R.id.new_password, "xyz789");
        // The new and repeat passwords differ in the last character, and the page reports this in
        // a dialog.
        edit(pwd, R.id.secondary_password, "xyz780");
        waitUntil(() -> view(pwd, R.id.title_bar_rightView).isEnabled());
        click(pwd, R.id.title_bar_rightView);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("两次输入密码不一致，请重新输入",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_txt)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Now the new passwords match but the old one is wrong. Nothing on screen changes on
        // refusal, so the test waits a fixed three seconds for the answer, then checks that the
        // page is still on top and the stored password is unchanged.
        edit(pwd, R.id.source_password, "wrong1");
        edit(pwd, R.id.secondary_password, "xyz789");
        click(pwd, R.id.title_bar_rightView);
        long answered = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > answered);
        assertTrue(top() == pwd);
        assertEquals(PASSWORD, server.getState().studentByMobile(MOBILE).optString("password"));
    }

    @Test
    public void settingsClearTheCache() throws Exception {
        click(openProfile(MOBILE, "小明"), R.id.ll_sys_setting);
        SysSettingFragment settings = waitForTop(SysSettingFragment.class);
        // A 2048-byte file in the app's cache directory gives the cache panel something to clear.
        File cached = new File(StoragePaths.getCacheDir(), "audio.mp3");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        click(settings, R.id.setting_cache_panel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_common_confirm).performClick();
        waitUntil(() -> "缓存已清空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        assertFalse(dialog.isShowing());
        // The size label is recomputed after clearing, and for the emptied cache it starts with 0.
        assertTrue(((TextView) view(settings, R.id.setting_cache)).getText().toString().startsWith("0"));
    }
}
