/*
 * Exercises the profile screens against the test server's state. openProfile logs in and waits
 * until the profile shows the expected name; openSettings goes on to the personal settings page.
 * Each test then drives dialogs, pickers and lists, and checks both the UI text and the stored
 * student record. The dialog helper returns the latest dialog only while it is showing, so a
 * closed one reads as null. switchToSeventhGrade expects its confirm dialog to be open already, as
 * after tapping a grade entry for a student who has a grade.
 */
package com.cyvorio.word.student.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.MediaStoreStandIn;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.PinyinIndexModel;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.gym.ActivityTaskFragment;
import com.cyvorio.word.student.modules.gym.TaskFragment;
import com.cyvorio.word.student.modules.main.MainFragment;
import com.cyvorio.word.student.modules.main.MainProfileFragment;
import com.cyvorio.word.student.modules.photopick.PhotoPickClipFragment;
import com.cyvorio.word.student.modules.photopick.PhotoPickFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The profile edits: avatar picked, clipped and uploaded; sex, birthday, school and grade kept by the server. */
public class ProfileEditJobsTest extends AppTest {

    /**
     * The wait includes the name, so the returned profile already shows this student's loaded
     * data.
     */
    private MainProfileFragment openProfile(String mobile, String name) throws Exception {
        click(login(mobile, PASSWORD), R.id.main_tab_profile);
        waitUntil(() -> find(MainProfileFragment.class) != null && find(MainProfileFragment.class).getView() != null
                && name.contentEquals(((TextView) view(find(MainProfileFragment.class), R.id.tv_username)).getText()));
        return find(MainProfileFragment.class);
    }

    private PersonSettingFragment openSettings(String mobile, String name) throws Exception {
        click(openProfile(mobile, name), R.id.iv_main_info_edit);
        return waitForTop(PersonSettingFragment.class);
    }

    /**
     * Looks the student up in server state by mobile; gradeIsPickedWhenNoneIsSet writes into this
     * record before logging in.
     */
    private JSONObject student(String mobile) {
        return server.getState().studentByMobile(mobile);
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog exists or the latest one has been dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Confirms the switch warning, then picks the first year of the second part: 七年级. */
    private void switchToSeventhGrade() {
        // With no dialog showing, dialog() is null and this throws, so callers open the grade
        // panel first.
        dialog().findViewById(R.id.btnConfirm).performClick();
        // After the confirm, the latest showing dialog is the grade picker.
        Dialog grade = dialog();
        ((NumberPicker) grade.findViewById(R.id.select_years)).setValue(1);
        ((NumberPicker) grade.findViewById(R.id.select_grade)).setValue(1);
        // Value 1 on both pickers gives 七年级, which the tests expect to be stored as gradePart 12.
        grade.findViewById(R.id.dialog_common_confirm).performClick();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Passes the adapter's view for the position and its item id, so the listener gets the
        // same arguments as a real tap even when the row is not laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void avatarIsPickedClippedAndUploaded() throws Exception {
        // Registered before the picker opens, so its query finds the photo written below.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        MediaStoreStandIn.folder().mkdirs();
        // An 800 by 600 red JPEG at quality 90 gives the picker one real image and the clipper
        // something to crop.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(MediaStoreStandIn.folder(), "IMG_1.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        PersonSettingFragment setting = openSettings(MOBILE, "小明");
        click(setting, R.id.setting_headicon_panel);
        PhotoPickFragment picker = waitForTop(PhotoPickFragment.class);
        AdapterView<?> grid = view(picker, R.id.gridView);
        // the camera cell first, then the photo
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Position 1 is the photo.
        clickItem(grid, 1);
        // The title bar's right view confirms the clip, after which the test expects an upload.
        click(waitForTop(PhotoPickClipFragment.class), R.id.title_bar_rightView);
        waitForTop(PersonSettingFragment.class);
        // The upload is asynchronous; headPhoto stays empty until the server records the new URL.
        waitUntil(() -> !student(MOBILE).optString("headPhoto").isEmpty());
        String url = student(MOBILE).optString("headPhoto");
        assertTrue(url, url.startsWith("http://scow1.cyvorio.cn/files/image/"));
        // The URL's path after the host must name a stored upload with at least one byte.
        assertTrue(server.getState().getUpload(url.substring("http://scow1.cyvorio.cn/".length())).length > 0);
        waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sexBirthdaySchoolAndGradeAreKept() throws Exception {
        String mobile = "13800000003";
        PersonSettingFragment setting = openSettings(mobile, "小刚");

        // Item 1 of the sex list: the setting must show 女 and the server must store F.
        click(setting, R.id.setting_sex_panel);
        clickItem(dialog().findViewById(R.id.dialog_common_list), 1);
        waitUntil(() -> "女".contentEquals(((TextView) view(setting, R.id.setting_sex)).getText()));
        assertEquals("F", student(mobile).optString("sex"));

        click(setting, R.id.setting_birthday_panel);
        // The month picker value 5 appears as 06 in both the shown text and the stored date.
        Dialog date = dialog();
        ((NumberPicker) date.findViewById(R.id.dialog_makehomework_year)).setValue(2012);
        ((NumberPicker) date.findViewById(R.id.dialog_makehomework_month)).setValue(5);
        ((NumberPicker) date.findViewById(R.id.dialog_makehomework_day)).setValue(1);
        date.findViewById(R.id.dialog_common_confirm).performClick();
        waitUntil(() -> "2012年06月01日".contentEquals(((TextView) view(setting, R.id.setting_birthday)).getText()));
        // The birthday is stored as seconds in a string; times 1000 gives milliseconds for Date,
        // formatted in the default time zone.
        assertEquals("2012-06-01", new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(Long.parseLong(student(mobile).optString("birthday")) * 1000)));

        // 小刚 has a grade and a school, so each change is confirmed first
        click(setting, R.id.setting_grade_panel);
        // Captured before the switch, so the wait below can see the reload store a different user
        // object.
        UserInfo before = AppUtils.getLoginInfo();
        switchToSeventhGrade();
        waitUntil(() -> "七年级".contentEquals(((TextView) view(setting, R.id.setting_grade)).getText()));
        // 七年级 is stored as gradePart 12.
        assertEquals(12, student(mobile).optInt("gradePart"));
        // The grade change reloads the class tab's profile, which stores a new user; the school
        // is picked after that, as a user would.
        waitUntil(() -> AppUtils.getLoginInfo() != before);

        click(setting, R.id.setting_school_panel);
        // The school change is also confirmed before the picker opens.
        dialog().findViewById(R.id.btnConfirm).performClick();
        CitySelectFragment province = waitForTop(CitySelectFragment.class);
        AdapterView<?> provinces = view(province, R.id.dialog_choose_city_list);
        waitUntil(() -> provinces.getCount() > 0);
        // The first province opens a new CitySelectFragment for its cities, as the identity check
        // requires.
        clickItem(provinces, 0);
        CitySelectFragment city = waitForTop(CitySelectFragment.class);
        assertTrue(city != province);
        clickItem(view(city, R.id.dialog_choose_city_list), 0);
        SchoolSelectFragment school = waitForTop(SchoolSelectFragment.class);
        AdapterView<?> schools = view(school, R.id.dialog_choose_school_list);
        waitUntil(() -> schools.getAdapter() != null && schools.getCount() > 0);
        ListAdapter adapter = (ListAdapter) schools.getAdapter();
        // Finds the school by name rather than position; each matching row is clicked.
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("实验小学".equals(((PinyinIndexModel) adapter.getItem(i)).getName())) {
                clickItem(schools, i);
            }
        }
        waitForTop(PersonSettingFragment.class);
        waitUntil(() -> "实验小学".contentEquals(((TextView) view(setting, R.id.setting_school)).getText()));
        // The chosen school is stored with schoolID "301".
        assertEquals("301", student(mobile).optString("schoolID"));
    }

    @Test
    public void gradeChangedOnTheProfileKeepsTheClass() throws Exception {
        MainProfileFragment profile = openProfile(MOBILE, "小明");
        TextView myClass = view(profile, R.id.tvMyClass);
        // The class label is awaited first, so the final assert compares against loaded text.
        waitUntil(() -> "三年级一班".contentEquals(myClass.getText()));
        click(profile, R.id.ll_grade);
        switchToSeventhGrade();
        waitUntil(() -> "七年级".contentEquals(((TextView) view(profile, R.id.tvGrade)).getText()));
        // The grade switch must leave the class text as it was.
        assertEquals("三年级一班", myClass.getText().toString());
    }

    @Test
    public void gradeIsPickedWhenNoneIsSet() throws Exception {
        String mobile = "13800000002";
        // Clearing gradePart before login makes the app show the grade picker first.
        student(mobile).put("gradePart", 0);
        login(mobile, PASSWORD);
        SelectGradeFragment select = waitForTop(SelectGradeFragment.class);
        // Item 1 leads to gradePart 12, the same value as the 七年级 switch.
        clickItem(view(select, R.id.listView), 1);
        waitForTop(MainFragment.class);
        waitUntil(() -> student(mobile).optInt("gradePart") == 12);
    }

    @Test
    public void aboutPageChecksTheVersionAndOpensContributors() throws Exception {
        click(openProfile(MOBILE, "小明"), R.id.ll_sys_setting);
        SysSettingFragment settings = waitForTop(SysSettingFragment.class);
        // The toast count is taken before About opens, so its two version checks can be counted
        // from it.
        int shown = ShadowToast.shownToastCount();
        click(settings, R.id.setting_about);
        AboutFragment about = waitForTop(AboutFragment.class);
        // Only the version text's ending is checked.
        assertTrue(((TextView) view(about, R.id.tv_about_version_name)).getText().toString().endsWith("1.0"));
        // the page checks once when opened, then once more on the button
        waitUntil(() -> ShadowToast.shownToastCount() == shown + 1);
        click(about, R.id.about_check_version);
        waitUntil(() -> ShadowToast.shownToastCount() == shown + 2);
        // The latest toast must say the app is already the newest version.
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        click(about, R.id.about_contributors);
        waitForTop(WebFragment.class);
    }

    @Test
    public void invitePageFromTheTaskListShowsInvitedFriends() throws Exception {
        click(openProfile(MOBILE, "小明"), R.id.ll_activity_center);
        waitForTop(ActivityTaskFragment.class);
        // The limited task list must hold two entries before its first one is used.
        waitUntil(() -> find(TaskFragment.class) != null && find(TaskFragment.class).getView() != null
                && ((AdapterView<?>) view(find(TaskFragment.class), R.id.task_limited_list)).getCount() == 2);
        AdapterView<?> limited = view(find(TaskFragment.class), R.id.task_limited_list);
        // The first limited task's image opens the invite page.
        limited.getAdapter().getView(0, null, limited).findViewById(R.id.task_limited_image).performClick();
        InviteFragment invite = waitForTop(InviteFragment.class);
        AdapterView<?> friends = view(invite, R.id.lv_invite_detail);
        waitUntil(() -> friends.getCount() == 1);
        // One invited friend is listed and the coin sum shows 50.
        assertEquals("50", ((TextView) view(invite, R.id.tv_invite_sum_coin)).getText().toString());
    }
}
