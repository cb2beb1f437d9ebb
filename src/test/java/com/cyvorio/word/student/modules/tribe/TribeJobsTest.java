/*
 * Walks the class tab against a test server that is restarted before every test. The tab's root
 * holds either a recommendation widget or a class team widget as its third child, and widget reads
 * that child to tell whether the logged-in student has a class. Tests edit seeded students through
 * server.getState() before logging in, drive pages with helpers for login, dialogs, popups and row
 * text, and read server state back afterwards. The chat tests feed picker, camera and recorder
 * results through Robolectric shadows, and the monster test answers each question from the seed
 * file.
 */
package com.cyvorio.word.student.modules.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.DeviceMediaRecorder;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common.imagepicker.MultiImagesPickerFragment;
import com.cyvorio.word.student.modules.gym.pk.GymSingleQuestionFragment;
import com.cyvorio.word.student.modules.main.MainFragment;
import com.cyvorio.word.student.modules.message.EMChatFragment;
import com.cyvorio.word.student.modules.message.VideoCallActivity;
import com.cyvorio.word.student.modules.message.VoiceCallActivity;
import com.cyvorio.word.student.modules.photopick.PhotoPickClipFragment;
import com.cyvorio.word.student.modules.photopick.PhotoPickFragment;
import com.cyvorio.word.student.modules.profile.ClassDetailFragment;
import com.cyvorio.word.student.MediaStoreStandIn;
import com.cyvorio.word.student.modules.profile.TribeNameFragment;
import com.cyvorio.word.student.modules.profile.TribeNoticeFragment;
import com.cyvorio.word.student.modules.tribe.widget.RecommendTribeWidget;
import com.cyvorio.word.student.modules.tribe.widget.TribeTeamWidget;
import com.cyvorio.word.student.widgets.CleanableEditText;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The class tab: find and join a class, its chat, create, rename and notice, members, exit, disband, monster. */
public class TribeJobsTest extends AppTest {

    /**
     * LEADER leads class 502 in the seed, and the tests move STUDENT into or out of classes as
     * each one needs.
     */
    private static final String STUDENT = "13800000002";
    private static final String LEADER = "13800000003";

    /** Each job starts from the seed: the jobs change classes and members. */
    @Before
    public void freshServer() throws Exception {
        // Stopping the server first drops the previous test's changes, so each test reads the
        // seeded classes and members.
        stopServer();
        startServer();
    }

    private View widget(MainTribeFragment tribe) {
        LinearLayout root = view(tribe, R.id.rootLayout);
        // With any other child count there is no widget yet and null is returned, which keeps the
        // callers' waits polling.
        return root.getChildCount() == 3 ? root.getChildAt(2) : null;
    }

    @Test
    public void searchMissesThenJoinsByCodeAndShowsClassHomeWithChat() throws Exception {
        // Clearing the class id makes the tab show the recommendation widget.
        server.getState().studentByMobile(STUDENT).put("classID", "");
        click(login(STUDENT, PASSWORD), R.id.main_tab_class);
        waitUntil(() -> find(MainTribeFragment.class) != null && widget(find(MainTribeFragment.class)) instanceof RecommendTribeWidget);
        MainTribeFragment tribe = find(MainTribeFragment.class);
        click(tribe, R.id.tv_search);
        SearchTribeFragment search = waitForTop(SearchTribeFragment.class);
        type(search, R.id.et_search, "999999");
        // An unknown code shows the empty-result view and hides the class card.
        waitUntil(() -> view(search, R.id.ll_no_search_result) != null && view(search, R.id.ll_no_search_result).isShown());
        assertFalse(view(search, R.id.tribe_info_widget).isShown());
        type(search, R.id.et_search, "654321");
        waitUntil(() -> view(search, R.id.tribe_info_widget).isShown());
        assertTrue(((TextView) view(search, R.id.tvTribeName)).getText().toString().contains("单词小分队"));
        click(search, R.id.tribe_info_widget);
        ClassDetailFragment detail = waitForTop(ClassDetailFragment.class);
        waitUntil(() -> ((TextView) view(detail, R.id.class_detail_classname)).getText().length() > 0);
        click(detail, R.id.action_join_btn);
        // Joining switches the tab to the team widget and opens the class chat, and the server
        // then records class 502 for the student.
        waitUntil(() -> widget(tribe) instanceof TribeTeamWidget && find(EMChatFragment.class) != null
                && find(EMChatFragment.class).getView() != null);
        assertEquals("502", server.getState().studentByMobile(STUDENT).optString("classID"));
        // The detail page stays on the stack and relabels its right button with the exit action
        // once the student has joined.
        waitUntil(() -> "退出班级".equals(((TextView) view(detail, R.id.action_right_btn)).getText().toString()));
    }

    /** Logs in as MOBILE and opens the class tab's chat. */
    private EMChatFragment chat() throws Exception {
        click(login(), R.id.main_tab_class);
        waitUntil(() -> find(EMChatFragment.class) != null && find(EMChatFragment.class).getView() != null);
        return find(EMChatFragment.class);
    }

    /** The chat's newest row once it is on the screen, or null. */
    private View lastRow(EMChatFragment chat) {
        ListView list = view(chat, R.id.list);
        // A row is returned only when the list is scrolled to its end. With five items and the
        // last visible position at 4, the last child is the newest row; otherwise null keeps the
        // caller waiting.
        return list.getChildCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1
                ? list.getChildAt(list.getChildCount() - 1) : null;
    }

    @Test
    public void textMessageShowsInTheClassChat() throws Exception {
        EMChatFragment chat = chat();
        type(chat, R.id.et_sendmessage, "明天见");
        click(chat, R.id.btn_send);
        ListView list = view(chat, R.id.list);
        waitUntil(() -> list.getChildCount() > 0 && text(list.getChildAt(list.getChildCount() - 1)).contains("明天见"));
        // Sending empties the input box.
        assertEquals("", ((TextView) view(chat, R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void pictureAndSmileyShowInTheClassChat() throws Exception {
        // The picker reads images from external storage and from a provider registered under the
        // MediaStore authority, so both are set up before the picture file is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        File photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        photos.mkdirs();
        // A 300 by 200 green JPEG in the camera folder is the image the picker lists for this
        // test.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(photos, "IMG_1.jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        EMChatFragment chat = chat();
        click(chat, R.id.btn_more);
        click(chat, R.id.btn_picture);
        MultiImagesPickerFragment picker = waitForTop(MultiImagesPickerFragment.class);
        waitUntil(() -> view(picker, R.id.iv_multi_images_picker_check) != null);
        view(picker, R.id.iv_multi_images_picker_check).performClick();
        click(picker, R.id.btn_multi_images_picker_done);
        // The image row counts only once the picker has closed and the row's image view has a
        // drawable.
        waitUntil(() -> top() != picker && lastRow(chat) != null
                && ((ImageView) lastRow(chat).findViewById(R.id.chat_item_image)).getDrawable() != null);

        click(chat, R.id.btn_take_picture);
        // The camera request carries its output file in EXTRA_OUTPUT. The test writes the photo
        // there before answering with RESULT_OK.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Counting rows first lets the wait check that exactly one row was added.
        int rows = ((ListView) view(chat, R.id.list)).getCount();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitUntil(() -> ((ListView) view(chat, R.id.list)).getCount() == rows + 1 && lastRow(chat) != null
                && ((ImageView) lastRow(chat).findViewById(R.id.chat_item_image)).getDrawable() != null);

        click(chat, R.id.iv_emoticons_normal);
        waitUntil(() -> view(chat, R.id.gridview) != null && ((GridView) view(chat, R.id.gridview)).getChildCount() > 0);
        GridView smileys = view(chat, R.id.gridview);
        // Clicks the grid item at position 1. The sent text must carry exactly one ImageSpan for
        // it.
        smileys.performItemClick(smileys.getChildAt(1), 1, 1);
        click(chat, R.id.btn_send);
        waitUntil(() -> lastRow(chat) != null && lastRow(chat).findViewById(R.id.chat_item_content).isShown());
        CharSequence sent = ((TextView) lastRow(chat).findViewById(R.id.chat_item_content)).getText();
        assertEquals(1, ((Spanned) sent).getSpans(0, sent.length(), ImageSpan.class).length);
    }

    @Test
    @Config(shadows = DeviceMediaRecorder.class)
    public void voiceMessageShowsInTheClassChatAndCallsOpen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EMChatFragment chat = chat();
        click(chat, R.id.btn_set_mode_voice);
        View speak = view(chat, R.id.btn_press_to_speak);
        // The press is held for 1100 ms of wall time between the down and up events, so the
        // recording has a length to show.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long held = System.currentTimeMillis() + 1100;
        waitUntil(() -> System.currentTimeMillis() > held);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // the row shows the recording's length in seconds
        waitUntil(() -> lastRow(chat) != null && text(lastRow(chat).findViewById(R.id.chat_item_content)).matches("[1-9]\""));

        // The call buttons start the call activities by intent, and each activity is then built
        // and set up with Robolectric to check the calling state it shows.
        click(chat, R.id.btn_voice_call);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), call.getComponent().getClassName());
        // The call goes to the class chat, not to the student's own id.
        assertEquals(AppUtils.getLoginInfo().groupId, call.getStringExtra("username"));
        assertEquals("正在呼叫...", text(Robolectric.buildActivity(VoiceCallActivity.class, call).setup().get()
                .findViewById(R.id.tv_call_state)));
        click(chat, R.id.btn_video_call);
        call = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("正在呼叫...", text(Robolectric.buildActivity(VideoCallActivity.class, call).setup().get()
                .findViewById(R.id.tv_call_state)));
    }

    @Test
    public void monsterBattleRunsToItsResult() throws Exception {
        // The expected questions and answers are read straight from the server's seed file.
        JSONArray seeded = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("pkQuestions");
        click(login(), R.id.main_tab_class);
        waitUntil(() -> find(MainTribeFragment.class) != null && view(find(MainTribeFragment.class), R.id.ll_open) != null
                && view(find(MainTribeFragment.class), R.id.ll_open).isShown());
        click(find(MainTribeFragment.class), R.id.ll_open);
        BossDetailFragment boss = waitForTop(BossDetailFragment.class);
        // The battle's endless animations would otherwise run the clock through its time limit at once.
        ShadowChoreographer.setPaused(true);
        click(boss, R.id.join_attack);
        waitForTop(MonsterPkFragment.class);
        // The questions come in the seed's order; each new one rebuilds the option views.
        View[] answered = {null};
        // Each pass waits until either the result page is on top or the first option view differs
        // from the one answered last. The one-element array lets the lambda read the last answered
        // view.
        for (int n = 0; ; n++) {
            waitUntil(() -> top() instanceof MonsterPkResultFragment || option(0) != null && option(0) != answered[0]);
            if (top() instanceof MonsterPkResultFragment) {
                break;
            }
            answered[0] = option(0);
            // The question shows its word.
            assertEquals(seeded.getJSONObject(n % seeded.length()).getString("content"),
                    text(view(find(GymSingleQuestionFragment.class), R.id.gym_question_conent_text)));
            // The index wraps with n % seeded.length(), so with three seeded questions the fourth
            // one shown is answered from the first entry.
            String right = seeded.getJSONObject(n % seeded.length()).getString("rightAnswer");
            // Every option whose text contains the right answer is clicked, and the loop ends at
            // the first index with no child.
            for (int i = 0; option(i) != null; i++) {
                if (text(option(i)).contains(right)) {
                    option(i).performClick();
                }
            }
        }
        MonsterPkResultFragment result = waitForTop(MonsterPkResultFragment.class);
        // Once every question is answered, the result shows the monster at 0 of 60, and the damage
        // text contains 60.
        assertEquals("0/60", ((TextView) view(result, R.id.tvMonsterLeftValue)).getText().toString());
        assertTrue(((TextView) view(result, R.id.tv_hurt_value)).getText().toString().contains("60"));
    }

    /** The i-th option of the monster battle's question on the screen, or null. */
    private View option(int i) {
        GymSingleQuestionFragment page = find(GymSingleQuestionFragment.class);
        // Returns null while the question page or its view is missing, so option(0) == null keeps
        // the battle loop waiting.
        LinearLayout options = page == null || page.getView() == null ? null : view(page, R.id.gym_question_options);
        return options == null ? null : options.getChildAt(i);
    }

    /** Logs in, opens the class tab's home and from it the class detail. */
    private ClassDetailFragment classDetail(String mobile) throws Exception {
        click(login(mobile, PASSWORD), R.id.main_tab_class);
        waitUntil(() -> find(MainTribeFragment.class) != null && widget(find(MainTribeFragment.class)) instanceof TribeTeamWidget);
        // The member-count view on the team widget opens the class detail.
        click(find(MainTribeFragment.class), R.id.tv_tribe_number);
        ClassDetailFragment detail = waitForTop(ClassDetailFragment.class);
        // The right button is labelled only once the class detail has loaded, so its text shows
        // the page is ready.
        waitUntil(() -> ((TextView) view(detail, R.id.action_right_btn)).getText().length() > 0);
        return detail;
    }

    private void confirmDialog() throws Exception {
        // Confirms the shown dialog; the create, promote, kick, exit and disband tests all call
        // this after their action.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    }

    /** An item of the popup just opened, once the popup is on the screen. */
    private View popupItem(int id) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The wait makes sure the items are looked up in a popup that is already shown.
        waitUntil(() -> popup.getContentView().isAttachedToWindow());
        return popup.getContentView().findViewById(id);
    }

    private static void save(BaseUIFragment<AudioPlayHelper> page) {
        // Pages built on AudioPlayHelper keep their save action in the title bar's right view.
        page.getUIFragmentHelper().getTitleBar().findViewById(R.id.title_bar_rightView).performClick();
    }

    @Test
    public void memberCountFromTheChatReachesTheOpenClassTab() throws Exception {
        // The class tab of an app closed before is gone with its page and takes no count.
        chat();
        // Closing the app and clearing controller lets launch build a fresh activity, so only the
        // new class tab is left to take the count.
        closeApp();
        controller = null;
        launch();
        click(waitForTop(MainFragment.class), R.id.main_tab_class);
        waitUntil(() -> find(EMChatFragment.class) != null && find(EMChatFragment.class).getView() != null);
        // A member joins: the class chat announces the new count.
        EMMessage notice = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // The message is built as received in the class group chat from admin, with a type
        // attribute and JSON content carrying the new member count of 4.
        notice.setChatType(EMMessage.ChatType.GroupChat);
        notice.setFrom("admin");
        notice.setReceipt("g501");
        notice.addBody(new TextMessageBody("小丽加入了班级"));
        notice.setAttribute("type", "3");
        notice.setAttribute("content", new JSONObject().put("count", 4).toString());
        EMChatManager.getInstance().receiveMessage(notice);
        waitUntil(() -> text(view(find(MainTribeFragment.class), R.id.tv_tribe_member)).startsWith("4/"));
    }

    @Test
    public void createsClassWithNameAndPhoto() throws Exception {
        // With no class id and role "0", the student sees the recommendation widget and can create
        // a class.
        server.getState().studentByMobile(MOBILE).put("classID", "").put("role", "0");
        click(login(), R.id.main_tab_class);
        waitUntil(() -> find(MainTribeFragment.class) != null && widget(find(MainTribeFragment.class)) instanceof RecommendTribeWidget);
        click(find(MainTribeFragment.class), R.id.btn_create_tribe);
        CreateTribeFragment create = waitForTop(CreateTribeFragment.class);

        click(create, R.id.ll_tribe_head_photo);
        PhotoPickFragment pick = waitForTop(PhotoPickFragment.class);
        GridView grid = view(pick, R.id.gridView);
        waitUntil(() -> grid.getChildCount() > 0);
        // The first grid cell starts the camera instead of picking a stored photo.
        grid.getChildAt(0).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Saving on the clip page sends the photo on, and the create page then waits for it to
        // show.
        save(waitForTop(PhotoPickClipFragment.class));
        // The uploaded photo shows on the page, drawn round, once the upload has answered.
        ImageView head = view(create, R.id.iv_tribe_head_photo);
        waitUntil(() -> top() == create && head.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);

        click(create, R.id.ll_tribe_name);
        EditTribeNameFragment name = waitForTop(EditTribeNameFragment.class);
        ((CleanableEditText) view(name, R.id.edit_text)).getEditText().setText("新星队");
        save(name);
        waitForTop(CreateTribeFragment.class);
        click(create, R.id.tv_create_tribe);
        confirmDialog();
        waitUntil(() -> widget(find(MainTribeFragment.class)) instanceof TribeTeamWidget);

        // The new class is looked up through the class id the server now records for the student.
        JSONObject tribe = server.getState().getClassById(server.getState().studentByMobile(MOBILE).optString("classID"));
        assertEquals("新星队", tribe.optString("className"));
        assertTrue(tribe.optString("image").startsWith("http://scow1.cyvorio.cn/files/image/"));
        assertEquals("新星队", ((TextView) view(find(MainTribeFragment.class), R.id.tv_title)).getText().toString());
    }

    @Test
    public void leaderRenamesClassAndChangesNotice() throws Exception {
        ClassDetailFragment detail = classDetail(LEADER);
        click(detail, R.id.class_name_layout);
        TribeNameFragment name = waitForTop(TribeNameFragment.class);
        ((CleanableEditText) view(name, R.id.tribe_name)).getEditText().setText("单词突击队");
        save(name);
        waitForTop(ClassDetailFragment.class);
        assertEquals("单词突击队", ((TextView) view(detail, R.id.class_detail_classname)).getText().toString());

        click(detail, R.id.class_notice_layout);
        TribeNoticeFragment notice = waitForTop(TribeNoticeFragment.class);
        type(notice, R.id.text_notice_edit, "周五比赛");
        save(notice);
        waitForTop(ClassDetailFragment.class);
        assertEquals("周五比赛", ((TextView) view(detail, R.id.class_notice)).getText().toString());
        // Both changes are checked on the server as well as on the detail page.
        assertEquals("单词突击队", server.getState().getClassById("502").optString("className"));
        assertEquals("周五比赛", server.getState().getClassById("502").optString("bulletin"));
    }

    private View memberRow(ListView list, String userName) {
        // Searches only the rows currently laid out, matching each row's concatenated text, and
        // returns null when no child contains the name.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(userName)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void leaderPromotesAndKicksMembers() throws Exception {
        for (String mobile : new String[]{MOBILE, STUDENT}) {
            // Both students join class 502 with role "3", so the leader has one member to promote
            // and one to kick.
            server.getState().studentByMobile(mobile).put("classID", "502").put("role", "3");
        }
        ClassDetailFragment detail = classDetail(LEADER);
        click(detail, R.id.class_student_list_more);
        TribeMemberFragment members = waitForTop(TribeMemberFragment.class);
        ListView list = view(members, R.id.list_view);
        waitUntil(() -> memberRow(list, "小红") != null && memberRow(list, "小明") != null);

        // STUDENT's row, found by its user name, opens its popup and takes the promote item. After
        // confirming, the row shows the admin label and STUDENT's role on the server becomes "2".
        memberRow(list, "小红").findViewById(R.id.btn_manager).performClick();
        popupItem(R.id.tv_up).performClick();
        confirmDialog();
        waitUntil(() -> text(memberRow(list, "小红")).contains("管理员"));

        // Kicking MOBILE's row removes it from the list and clears MOBILE's class id on the
        // server.
        memberRow(list, "小明").findViewById(R.id.btn_manager).performClick();
        popupItem(R.id.tv_kick).performClick();
        confirmDialog();
        waitUntil(() -> memberRow(list, "小明") == null);
        assertEquals("2", server.getState().studentByMobile(STUDENT).optString("role"));
        assertEquals("", server.getState().studentByMobile(MOBILE).optString("classID"));
    }

    @Test
    public void memberExitsClass() throws Exception {
        server.getState().studentByMobile(STUDENT).put("classID", "502").put("role", "3");
        ClassDetailFragment detail = classDetail(STUDENT);
        assertEquals("退出班级", ((TextView) view(detail, R.id.action_right_btn)).getText().toString());
        click(detail, R.id.action_right_btn);
        confirmDialog();
        waitUntil(() -> widget(find(MainTribeFragment.class)) instanceof RecommendTribeWidget);
        assertEquals("", server.getState().studentByMobile(STUDENT).optString("classID"));
    }

    @Test
    public void leaderDisbandsClass() throws Exception {
        ClassDetailFragment detail = classDetail(LEADER);
        assertEquals("解散班级", ((TextView) view(detail, R.id.action_right_btn)).getText().toString());
        click(detail, R.id.action_right_btn);
        confirmDialog();
        // The tab leaves the team widget once the class is gone, and the server then has no class
        // 502.
        waitUntil(() -> !(widget(find(MainTribeFragment.class)) instanceof TribeTeamWidget));
        assertNull(server.getState().getClassById("502"));
    }

    private static String text(View view) {
        // A TextView gives its own text, and a group gives its children's texts joined in order,
        // recursively. Any other view gives an empty string, so a row holding a name label and a
        // role label reads as the two texts run together.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
