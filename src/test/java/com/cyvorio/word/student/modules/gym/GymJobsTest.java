/*
 * Robolectric tests that drive the gym tab end to end against the test server. They log in through
 * openGym, tap views, then wait with waitUntil or waitForTop. Assertions check both what the
 * screens show and the server's JSON state. That state is read and edited through
 * server.getState(), mostly via personal(), so a test can seed a student before logging in and
 * then see what the app's requests changed. Tests that change a shared section, such as the tasks
 * list, put the old value back in a finally block.
 */
package com.cyvorio.word.student.modules.gym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.gym.pk.GymAnalyzeFragment;
import com.cyvorio.word.student.modules.gym.pk.GymFindCompFragment;
import com.cyvorio.word.student.modules.gym.pk.GymPkFragment;
import com.cyvorio.word.student.modules.gym.pk.GymPkResultFragment;
import com.cyvorio.word.student.modules.gym.pk.GymPkResultInfoFragment;
import com.cyvorio.word.student.modules.gym.pk.GymSingleQuestionFragment;
import com.cyvorio.word.student.modules.gym.record.GymRankItemFragment;
import com.cyvorio.word.student.modules.gym.record.GymRankingFragment;
import com.cyvorio.word.student.modules.gym.skill.GymSkillListFragment;
import com.cyvorio.word.student.modules.gym.wordpackage.GymWordPackageListFragment;
import com.cyvorio.word.student.modules.gym.widget.GymOpenBoxDialog;
import com.cyvorio.word.student.modules.main.MainFragment;
import com.cyvorio.word.student.modules.profile.BackpackFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The gym tab (jobs 35-47): chests, PK battle, record, ranking, word packages, tasks. */
public class GymJobsTest extends AppTest {

    /** Logs in, opens the gym tab and waits until its entrance is loaded. */
    private MainGymFragment openGym(String mobile) throws Exception {
        // PASSWORD comes from AppTest; only the mobile number picks the student.
        MainFragment main = login(mobile, PASSWORD);
        // The tabs' pages are made once the gym socket has logged in; the user taps the tab then.
        waitUntil(() -> find(main, MainGymFragment.class) != null);
        // The tap comes only once the gym page exists, because the wait above guarantees the
        // fragment has been made.
        click(main, R.id.main_tab_gym);
        // The war button turning visible is the sign that the entrance data has arrived; the
        // fragment is looked up again inside the loop because it may not exist on the first
        // checks.
        waitUntil(() -> {
            MainGymFragment gym = find(main, MainGymFragment.class);
            return gym != null && view(gym, R.id.tv_make_war_btn).getVisibility() == View.VISIBLE;
        });
        return find(main, MainGymFragment.class);
    }

    /** The back key, as the activity hands it to the top page. */
    private void back() {
        // Sends only ACTION_DOWN and does not wait, so callers wait for the page they expect
        // afterwards.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private JSONObject personal(String id) throws Exception {
        // Returns the object held in the server's state, so a put on it changes what the server
        // later serves, and reads see what the app's requests changed.
        return server.getState().getStudent(id).getJSONObject("gym").getJSONObject("personalInfo");
    }

    @Test
    public void recordSkillsBackpackAndRanking() throws Exception {
        MainGymFragment gym = openGym(MOBILE);
        click(gym, R.id.ivHeadPhoto);
        GymRecordInfoFragment record = waitForTop(GymRecordInfoFragment.class);
        click(record, R.id.ll_skill);
        GymSkillListFragment skills = waitForTop(GymSkillListFragment.class);
        // Four skills in the online grid confirm the skill list has loaded from the server.
        waitUntil(() -> ((GridView) view(skills, R.id.onLineGridView)).getCount() == 4);
        back();
        click(waitForTop(GymRecordInfoFragment.class), R.id.ll_backpack);
        BackpackFragment bag = waitForTop(BackpackFragment.class);
        waitUntil(() -> ((GridView) view(bag, R.id.grid_backpack)).getCount() == 1);
        // The first back leaves the backpack and the second leaves the record page, which brings
        // MainFragment back on top.
        back();
        back();
        waitUntil(() -> top() instanceof MainFragment);
        click(gym, R.id.ivAwardCup);
        GymRankingFragment ranking = waitForTop(GymRankingFragment.class);
        waitUntil(() -> {
            GymRankItemFragment page = find(ranking, GymRankItemFragment.class);
            ListView list = page == null ? null : view(page, R.id.rank_item_list);
            // The adapter can still be null, or hold just one row, while the ranking loads, so the
            // wait needs more than one row.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
        });
    }

    @Test
    public void rankingOfAStudentWithNoClassShowsItsEmptyState() throws Exception {
        // This student has no class, so the ranking page shows its empty view instead of a list.
        click(openGym("13800000004"), R.id.tvAwardCupNum);
        GymRankingFragment ranking = waitForTop(GymRankingFragment.class);
        waitUntil(() -> {
            GymRankItemFragment page = find(ranking, GymRankItemFragment.class);
            return page != null && page.getEmptyView().isShown();
        });
    }

    @Test
    public void wordPackageUnlocksWithDiamondsAndRefusesWhenShort() throws Exception {
        // 小刚 reaches the second gym's packages with 25 diamonds: at the config's 5 a word, the first package (4 words) costs 20, the second (2) 10.
        personal("10003").put("cup", 200).put("diamondCount", 25);
        // The personal info is edited before login, so the gym loads with 200 cups and 25
        // diamonds.
        MainGymFragment gym = openGym("13800000003");
        click(gym, R.id.ivWordPackage);
        GymWordPackageListFragment list = waitForTop(GymWordPackageListFragment.class);
        GridView locked = view(list, R.id.lockGridView);
        waitUntil(() -> locked.getCount() == 2);
        // Tapping a locked package opens a dialog whose single button confirms the unlock.
        locked.performItemClick(locked.getAdapter().getView(0, null, locked), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOnlyOne).performClick();
        waitUntil(() -> locked.getCount() == 1);
        // 25 diamonds minus the 20-diamond first package leaves 5, and that package has left the
        // locked grid.
        assertEquals(5, personal("10003").getInt("diamondCount"));

        locked.performItemClick(locked.getAdapter().getView(0, null, locked), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOnlyOne).performClick();
        // The second package costs 10, more than the 5 left, so the confirm brings up the
        // no-diamond message instead.
        waitUntil(() -> {
            TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tvContent);
            return content != null && list.getString(R.string.tv_no_diamond).equals(content.getText().toString());
        });
        assertEquals(1, locked.getCount());
        // The refused unlock leaves both the locked count and the diamonds where they were.
        assertEquals(5, personal("10003").getInt("diamondCount"));
    }

    @Test
    public void taskAwardIsClaimedOnce() throws Exception {
        // Three PK battles today complete the daily PK task of 小刚.
        JSONArray history = new JSONArray();
        for (int i = 0; i < 3; i++) {
            // addTime is set in seconds at the current time, so all three battles count as
            // today's.
            history.put(new JSONObject().put("addTime", System.currentTimeMillis() / 1000));
        }
        server.getState().getStudent("10003").put("pkHistory", history);
        MainGymFragment gym = openGym("13800000003");
        // Coins are read after login, so the baseline already includes anything loading the gym
        // changed.
        int coins = personal("10003").getInt("coinCount");
        click(gym, R.id.ivActivity);
        waitForTop(ActivityTaskFragment.class);
        waitUntil(() -> {
            TaskFragment tasks = find(top(), TaskFragment.class);
            ListView daily = tasks == null ? null : view(tasks, R.id.task_daily_list);
            return daily != null && daily.getCount() == 2;
        });
        ListView daily = view(find(top(), TaskFragment.class), R.id.task_daily_list);
        daily.getAdapter().getView(0, null, daily).findViewById(R.id.task_item_do).performClick();
        // Claiming the completed daily PK task adds its 20-coin award on the server.
        waitUntil(() -> personal("10003").getInt("coinCount") == coins + 20);
        // The reloaded list shows the award as received; a second tap claims nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Runs the main looper one second ahead, gives the server's thread real time, then idles
        // again to run any callbacks it posted. This lets the reload finish before the second tap
        // and any second claim land before the assert.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        daily.getAdapter().getView(0, null, daily).findViewById(R.id.task_item_do).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(coins + 20, personal("10003").getInt("coinCount"));
    }

    @Test
    public void taskWithoutAwardIsClaimedToo() throws Exception {
        // The daily PK task without awards, done by 小红: claiming it still opens the (empty) award dialog.
        JSONObject pkTask = server.getState().getSection("tasks").getJSONObject(0);
        // The original awards are kept, so the finally block can restore them for the other tests.
        JSONArray awards = pkTask.getJSONArray("awards");
        pkTask.put("awards", new JSONArray());
        try {
            JSONArray history = new JSONArray();
            for (int i = 0; i < 3; i++) {
                history.put(new JSONObject().put("addTime", System.currentTimeMillis() / 1000));
            }
            server.getState().getStudent("10002").put("pkHistory", history);
            click(openGym("13800000002"), R.id.ivActivity);
            waitForTop(ActivityTaskFragment.class);
            waitUntil(() -> find(top(), TaskFragment.class) != null
                    && ((ListView) view(find(top(), TaskFragment.class), R.id.task_daily_list)).getCount() == 2);
            ListView daily = view(find(top(), TaskFragment.class), R.id.task_daily_list);
            daily.getAdapter().getView(0, null, daily).findViewById(R.id.task_item_do).performClick();
            // The award dialog is recognised by its button, because another dialog may be the
            // latest one while the claim is in flight.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.task_award_btn) != null);
        } finally {
            pkTask.put("awards", awards);
        }
    }

    @Test
    public void chestStartsAndFreeBoxOpens() throws Exception {
        MainGymFragment gym = openGym(MOBILE);
        JSONObject home = server.getState().getStudent("10001").getJSONObject("gym");
        // The wooden chest in the first slot: its dialog starts the unlocking.
        ViewGroup slots = view(gym, R.id.layout_gym_bottom);
        // The four chest slots appear once the gym data has loaded; the first holds the wooden
        // chest.
        waitUntil(() -> slots.getChildCount() == 4);
        slots.getChildAt(0).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Starting the unlock changes the server box to status 2. The app's loading view then has
        // to go too, so the next tap reads the updated box.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gym_box_open).performClick();
        // The server's box and then the app's own (its loading view goes once the answer is read).
        waitUntil(() -> home.getJSONArray("box").getJSONObject(0).getInt("boxStatus") == 2
                && gym.getLoadingView().getVisibility() != View.VISIBLE);
        // Unlocking, it opens at once for the diamonds that its button quotes.
        int diamonds = personal("10001").getInt("diamondCount");
        // Box count and diamonds are taken now, so opening early can be measured against them.
        int boxes = home.getJSONArray("box").length();
        slots.getChildAt(0).performClick();
        TextView open = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gym_box_open);
        // Moving the looper 1.1 seconds forward lets the dialog's countdown refresh its button
        // text to the 6-diamond price.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("立即打开(6钻）", open.getText().toString());
        open.performClick();
        // Opening removes one box from the server and shows the opening dialog.
        waitUntil(() -> home.getJSONArray("box").length() == boxes - 1 && ShadowDialog.getLatestDialog() instanceof GymOpenBoxDialog);
        // Only a lower bound of 4 diamonds spent is asserted.
        assertTrue(diamonds - personal("10001").getInt("diamondCount") >= 4);
        int coins = personal("10001").getInt("coinCount");
        Dialog chest = ShadowDialog.getLatestDialog();
        // The free box is ready: it opens with its coins and starts its next wait.
        click(gym, R.id.llFreeBox);
        // The free box's dialog is told apart from the chest's by being a new instance.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GymOpenBoxDialog && ShadowDialog.getLatestDialog() != chest);
        int gained = personal("10001").getInt("coinCount") - coins;
        // The free box pays between 5 and 10 coins, both ends included.
        assertTrue(gained >= 5 && gained <= 10);
        // Status 2 on the free box is the next wait having started.
        assertEquals(2, home.getJSONObject("freeBox").getInt("boxStatus"));
    }

    @Test
    public void pkBattleAgainstRobotScoresTheAnswers() throws Exception {
        // The battle's endless animations would otherwise move Robolectric's clock on with every frame.
        ShadowChoreographer.setPaused(true);
        // Changed before login, so the battle starts with the first robot answering from this
        // one-entry list.
        server.getState().getSection("pkRobots").getJSONObject(0).put("answers", new JSONArray().put(0));
        MainGymFragment gym = openGym(MOBILE);
        // The key is spelled exprienceSorce in the server state and is used as it stands.
        int exp = personal("10001").getInt("exprienceSorce");
        click(gym, R.id.tv_make_war_btn);
        waitForTop(GymFindCompFragment.class);
        GymPkFragment pk = waitForTop(GymPkFragment.class);
        assertEquals("阿狸", ((TextView) view(pk, R.id.tv_other_name)).getText().toString());
        // The student leaves the app and comes back during the battle.
        controller.pause().resume();
        GymPkResultFragment result = fightOut(pk);
        // The one right answer wins against the robot's wrong ones: a box, one of it.
        waitUntil(() -> "+1".equals(((TextView) view(result, R.id.gym_pkresult_award_box)).getText().toString()));
        // The win adds 5 experience on the server.
        waitUntil(() -> personal("10001").getInt("exprienceSorce") == exp + 5);
        waitUntil(() -> view(result, R.id.gym_pkresult_continuepk).getVisibility() == View.VISIBLE);
        click(result, R.id.gym_pkresult_continuepk);
        GymPkResultInfoFragment info = waitForTop(GymPkResultInfoFragment.class);
        // The experience the one right answer earned, then the damaged words (the wrong answer and the questions left
        // to time out) and, last, the way to the analysis.
        waitUntil(() -> "经验: 85/200".equals(((TextView) view(info, R.id.gym_pkresult_info_exp)).getText().toString()));
        // The last item in the damaged-word grid is the link to the analysis.
        RecyclerView words = view(info, R.id.gym_pkresult_info_gridview);
        waitUntil(() -> words.getAdapter().getItemCount() >= 2);
        // RecyclerView binds only visible items, so the test scrolls to the link and waits for its
        // holder before clicking its first child.
        int link = words.getAdapter().getItemCount() - 1;
        words.scrollToPosition(link);
        waitUntil(() -> words.findViewHolderForAdapterPosition(link) != null);
        ((ViewGroup) words.findViewHolderForAdapterPosition(link).itemView).getChildAt(0).performClick();
        GymAnalyzeFragment analysis = waitForTop(GymAnalyzeFragment.class);
        // The analysis opens on a question page whose content reads banana.
        waitUntil(() -> {
            GymSingleQuestionFragment page = find(analysis, GymSingleQuestionFragment.class);
            TextView content = page == null ? null : view(page, R.id.gym_question_conent_text);
            return content != null && "banana".equals(content.getText().toString());
        });
    }
}
