/*
 * Drives the gym screens end to end on top of AppTest. Each test edits the fake server's stored
 * student state, then logs in and opens the gym tab, taps through the fragments and checks both
 * the texts the screens show and what the server state holds afterwards. openGym has to come first
 * in each test because it does the login and waits for the gym page. answer waits for a given
 * word's question before it taps, and gymState reads a student's gym JSON. Most checks go through
 * waitUntil, so they pass once the screen or state reaches the expected value rather than at the
 * moment of the call.
 */
package com.cyvorio.word.student.modules.gym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.gym.pk.GymInfoFragment;
import com.cyvorio.word.student.modules.gym.pk.GymSingleQuestionFragment;
import com.cyvorio.word.student.modules.gym.pk.GymTrainingFragment;
import com.cyvorio.word.student.modules.gym.pk.GymTrainingResultFragment;
import com.cyvorio.word.student.modules.gym.pk.GymTrainingResultInfoFragment;
import com.cyvorio.word.student.modules.gym.record.GymPkRecordFragment;
import com.cyvorio.word.student.modules.gym.record.GymRankingFragment;
import com.cyvorio.word.student.modules.gym.wordpackage.GymAdjustWarWpFragment;
import com.cyvorio.word.student.modules.gym.wordpackage.GymWordPackageDetailsFragment;
import com.cyvorio.word.student.modules.gym.wordpackage.GymWordPackageListFragment;
import com.cyvorio.word.student.modules.main.MainFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The gym's other screens (jobs 38-47): training rounds, ranking record, war set, activities, info, mall, box. */
public class GymScreensJobsTest extends AppTest {

    /**
     * Logs the mobile in with the shared PASSWORD, taps the gym tab and returns the gym page. The
     * wait covers three cases: the fragment not found yet, found but without a view, and a view
     * whose war button is still hidden.
     */
    private MainGymFragment openGym(String mobile) throws Exception {
        MainFragment main = login(mobile, PASSWORD);
        click(main, R.id.main_tab_gym);
        waitUntil(() -> {
            MainGymFragment gym = find(MainGymFragment.class);
            return gym != null && gym.getView() != null
                    && view(gym, R.id.tv_make_war_btn).getVisibility() == View.VISIBLE;
        });
        return find(MainGymFragment.class);
    }

    /**
     * Reads the student's gym object from the fake server's state. Tests write into it before
     * opening the gym, and read it again after an action to see what the server now keeps.
     */
    private JSONObject gymState(String id) throws Exception {
        return server.getState().getStudent(id).getJSONObject("gym");
    }

    /** Waits for the training question on the word, then taps the option at the index. */
    private void answer(String word, int option) throws Exception {
        // All three conditions must hold together: the question page has a view, its content text
        // equals the word, and there are more option rows than the index. So a tap can't land on
        // the previous question or on a row not yet added; for example, option 1 needs at least
        // two rows.
        waitUntil(() -> {
            GymSingleQuestionFragment page = find(GymSingleQuestionFragment.class);
            return page != null && page.getView() != null
                    && word.equals(((TextView) view(page, R.id.gym_question_conent_text)).getText().toString())
                    && ((LinearLayout) view(page, R.id.gym_question_options)).getChildCount() > option;
        });
        // The page is looked up again because the one found inside the lambda is not visible here.
        LinearLayout options = view(find(GymSingleQuestionFragment.class), R.id.gym_question_options);
        options.getChildAt(option).performClick();
    }

    /**
     * The cast is unchecked, so this throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void trainingRoundShowsTheScoreItsAnswersEarned() throws Exception {
        // 小明 trains his two unlocked words: apple (A 苹果) answered right, to the top, banana (B 香蕉) answered A, wrong.
        gymState("10001").getJSONObject("wordPackages").getJSONObject("101").getJSONObject("words").put("601", 4);
        MainGymFragment gym = openGym(MOBILE);
        click(gym, R.id.ivWordPackage);
        GymWordPackageListFragment list = waitForTop(GymWordPackageListFragment.class);
        // The button shows 剩余3次, three rounds left, before training; after one round the server
        // should hold 2.
        waitUntil(() -> text(view(list, R.id.btnStartTrain)).contains("剩余3次"));
        click(list, R.id.btnStartTrain);
        waitForTop(GymTrainingFragment.class);
        // Option 0 is the right answer for apple and the wrong one for banana, which gives one
        // right out of two.
        answer("apple", 0);
        answer("banana", 0);
        GymTrainingResultFragment result = waitForTop(GymTrainingResultFragment.class);
        // 1/2 is right answers over questions asked: apple right, banana wrong.
        assertEquals("1/2", text(view(result, R.id.gym_traning_result_rightnum)));
        assertEquals("1", text(view(result, R.id.gym_traning_result_wordnum)));
        JSONObject words = gymState("10001").getJSONObject("wordPackages").getJSONObject("101").getJSONObject("words");
        // 601 went from the 4 set above to 5, and 602, the wrongly answered banana, now holds 1.
        assertEquals(5, words.getInt("601"));
        assertEquals(1, words.getInt("602"));
        // One round is used: three before, two after.
        assertEquals(2, gymState("10001").getInt("remainTrainCount"));

        click(result, R.id.gym_trainging_result_complete);
        GymTrainingResultInfoFragment info = waitForTop(GymTrainingResultInfoFragment.class);
        // One word sits in the right grid and one in the wrong grid, matching the 1/2 result.
        assertEquals(1, ((GridView) view(info, R.id.gym_training_result_info_right_gridview)).getCount());
        assertEquals(1, ((GridView) view(info, R.id.gym_training_result_info_wrong_gridview)).getCount());

        // The fruit package's details: apple mastered, and 20 - (5 + 1) strengthening left to the next level.
        click(info, R.id.gym_training_result_info_btn);
        GridView unlocked = view(waitForTop(GymWordPackageListFragment.class), R.id.unlockGridView);
        // performItemClick needs a row view, so the adapter builds one for item 0, the fruit
        // package.
        unlocked.performItemClick(unlocked.getAdapter().getView(0, null, unlocked), 0, 0);
        GymWordPackageDetailsFragment details = waitForTop(GymWordPackageDetailsFragment.class);
        // 已掌握单词1/2 reads as one mastered of the two unlocked words.
        waitUntil(() -> "已掌握单词1/2".equals(text(view(details, R.id.tvUnLockWordCount))));
        assertEquals("距离熟悉词包还差14次单词强化度", text(view(details, R.id.tvNextRankWordCount)));
    }

    @Test
    public void damagedWordIsMendedInARestoreRound() throws Exception {
        // 小明's banana card is damaged; answered right (B 香蕉) in the restore round, it is mended.
        MainGymFragment gym = openGym(MOBILE);
        click(gym, R.id.ivWordPackage);
        GymWordPackageListFragment list = waitForTop(GymWordPackageListFragment.class);
        // The wrong-word count reads 1, for the damaged banana card, before that package is
        // opened.
        waitUntil(() -> "1".equals(text(view(list, R.id.tvWrongWordCount))));
        click(list, R.id.llWrongWordPackage);
        GymWordPackageDetailsFragment details = waitForTop(GymWordPackageDetailsFragment.class);
        // The details grid holds only the one damaged word.
        waitUntil(() -> ((GridView) view(details, R.id.gridView)).getCount() == 1);
        click(details, R.id.btnUnlockAll);
        waitForTop(GymTrainingFragment.class);
        // Option 1, B, is the right answer for banana.
        answer("banana", 1);
        GymTrainingResultFragment result = waitForTop(GymTrainingResultFragment.class);
        assertEquals("1", text(view(result, R.id.gym_traning_result_wordnum)));
        // An empty brokenWords array on the server means the card was mended.
        assertEquals(0, gymState("10001").getJSONArray("brokenWords").length());
    }

    @Test
    public void trainingRoundsAreBoughtWithDiamondsAndRefusedWhenShort() throws Exception {
        // 小刚 has no rounds left; three rounds cost 5 diamonds and he holds 3.
        JSONObject personal = gymState("10003").getJSONObject("personalInfo").put("diamondCount", 3);
        MainGymFragment gym = openGym("13800000003");
        click(gym, R.id.ivWordPackage);
        GymWordPackageListFragment list = waitForTop(GymWordPackageListFragment.class);
        // 剩余0次 means no rounds are left, so the start button leads to the buy dialog.
        waitUntil(() -> text(view(list, R.id.btnStartTrain)).contains("剩余0次"));
        click(list, R.id.btnStartTrain);
        // Confirms the purchase in the single-button dialog. The wait then looks for the
        // no-diamond text in the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOnlyOne).performClick();
        waitUntil(() -> {
            TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tvContent);
            return content != null && list.getString(R.string.tv_no_diamond).equals(content.getText().toString());
        });
        // The refused purchase leaves all 3 diamonds in place.
        assertEquals(3, personal.getInt("diamondCount"));

        // Setting 8 on the same object lets the second purchase through: 8 - 5 = 3 diamonds left
        // and three rounds bought.
        personal.put("diamondCount", 8);
        click(list, R.id.btnStartTrain);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOnlyOne).performClick();
        waitUntil(() -> text(view(list, R.id.btnStartTrain)).contains("剩余3次"));
        assertEquals(3, personal.getInt("diamondCount"));
        assertEquals(3, gymState("10003").getInt("remainTrainCount"));
    }

    @Test
    public void packageDetailsAndAdjustedWarSetIsKept() throws Exception {
        // 小红 holds five unlocked packages, four of them in battle; she swaps the fourth for the fifth.
        JSONArray packages = server.getState().getSection("wordPackages");
        // The student's own packages. 101 and 102 each hold one word at strength 0, and 103 to 105
        // are added in the loop.
        JSONObject mine = new JSONObject().put("101", new JSONObject().put("level", 1).put("words", new JSONObject().put("601", 0)))
                .put("102", new JSONObject().put("level", 1).put("words", new JSONObject().put("611", 0)));
        // Each of 103, 104 and 105 gets a catalogue entry with one word whose id is ten times the
        // package id (for example 1030 for 103), plus a matching entry in the student's packages.
        for (int id = 103; id <= 105; id++) {
            packages.put(new JSONObject().put("wordPackageID", String.valueOf(id)).put("wordPackageName", "词包" + id)
                    .put("words", new JSONArray().put(new JSONObject().put("wordID", id * 10).put("wordContent", "w" + id))));
            mine.put(String.valueOf(id), new JSONObject().put("level", 1).put("words", new JSONObject().put(String.valueOf(id * 10), 0)));
        }
        // Four of the five packages are in battle; 105 is the one left out.
        gymState("10002").put("wordPackages", mine).put("warWordPackages", new JSONArray("[\"101\",\"102\",\"103\",\"104\"]"));
        MainGymFragment gym = openGym("13800000002");
        click(gym, R.id.ivWordPackage);
        GymWordPackageListFragment list = waitForTop(GymWordPackageListFragment.class);
        GridView unlocked = view(list, R.id.unlockGridView);
        // All five unlocked packages must be in the grid before item 0 is tapped.
        waitUntil(() -> unlocked.getCount() == 5);
        unlocked.performItemClick(unlocked.getAdapter().getView(0, null, unlocked), 0, 0);
        GymWordPackageDetailsFragment details = waitForTop(GymWordPackageDetailsFragment.class);
        // apple, and the fruit package's three words not yet unlocked
        waitUntil(() -> ((GridView) view(details, R.id.gridView)).getCount() == 4);
        // Returns from the details page to the package list.
        back();

        click(waitForTop(GymWordPackageListFragment.class), R.id.btnAdjust);
        GymAdjustWarWpFragment adjust = waitForTop(GymAdjustWarWpFragment.class);
        GridView all = view(adjust, R.id.warWpGridView);
        waitUntil(() -> all.getCount() == 5);
        // Tapping the fourth slot empties it, which shows as gymWpViewFour no longer being
        // visible.
        click(adjust, R.id.flWarWpFour);
        waitUntil(() -> view(adjust, R.id.gymWpViewFour).getVisibility() != View.VISIBLE);
        // Item 4 is the fifth package, 105, and it fills the emptied fourth slot.
        all.performItemClick(all.getAdapter().getView(4, null, all), 4, 0);
        waitUntil(() -> view(adjust, R.id.gymWpViewFour).getVisibility() == View.VISIBLE);
        // The title bar's right view saves the set, and the screen goes back to the list.
        adjust.getUIFragmentHelper().getTitleBar().findViewById(R.id.title_bar_rightView).performClick();
        waitUntil(() -> top() instanceof GymWordPackageListFragment);
        // The server keeps 105 in the fourth place where 104 was.
        assertEquals("[\"101\",\"102\",\"103\",\"105\"]", gymState("10002").getJSONArray("warWordPackages").toString());
    }

    @Test
    public void pkRecordGymInfoCoinMallActivitiesAndClassBox() throws Exception {
        // One won match is stored, timed now in seconds, with 3 of 4 answered right and 60 cups
        // gained, so the record list should have exactly one row.
        server.getState().getStudent("10001").put("pkHistory", new JSONArray().put(new JSONObject().put("isWin", 1)
                .put("userName", "小红").put("addTime", System.currentTimeMillis() / 1000).put("answered", 4).put("right", 3)
                .put("cupInc", "60")));
        MainGymFragment gym = openGym(MOBILE);
        click(gym, R.id.ivAwardCup);
        GymRankingFragment ranking = waitForTop(GymRankingFragment.class);
        // The ranking's right title view is only tapped once it is visible; it opens the PK
        // record.
        waitUntil(() -> ranking.getUIFragmentHelper().getTitleBar().findViewById(R.id.title_bar_rightView).getVisibility() == View.VISIBLE);
        ranking.getUIFragmentHelper().getTitleBar().findViewById(R.id.title_bar_rightView).performClick();
        GymPkRecordFragment record = waitForTop(GymPkRecordFragment.class);
        waitUntil(() -> ((ListView) view(record, R.id.listView)).getCount() == 1);
        // Two back presses leave the record and then the ranking.
        back();
        back();
        waitUntil(() -> top() instanceof MainFragment);

        click(gym, R.id.ivGymPic);
        GymInfoFragment info = waitForTop(GymInfoFragment.class);
        // The gym info list is expected to have exactly two rows.
        assertEquals(2, ((ListView) view(info, R.id.gym_info_list)).getCount());
        click(info, R.id.gym_info_close);
        waitUntil(() -> top() instanceof MainFragment);

        click(gym, R.id.llCoin);
        WebFragment mall = waitForTop(WebFragment.class);
        assertEquals("金币商城", mall.getArguments().getString("title"));
        // Only the start of the loaded URL is compared, so anything the app appends after the page
        // address still passes.
        assertTrue(shadowOf(webView(mall.getView())).getLastLoadedUrl().startsWith("http://scow1.cyvorio.cn/coin-mall.html"));
        back();
        waitUntil(() -> top() instanceof MainFragment);

        click(gym, R.id.ivActivity);
        ActivityTaskFragment tasks = waitForTop(ActivityTaskFragment.class);
        click(tasks, R.id.rActivity);
        waitUntil(() -> {
            ActivityFragment activities = find(ActivityFragment.class);
            return activities != null && activities.getView() != null
                    && ((ListView) view(activities, R.id.listView)).getCount() == 1;
        });
        click(tasks, R.id.rTask);
        waitUntil(() -> {
            TaskFragment page = find(TaskFragment.class);
            // The task page may be missing or have no view yet, so the list is read only when both
            // exist.
            ListView limited = page == null || page.getView() == null ? null : view(page, R.id.task_limited_list);
            return limited != null && limited.getCount() == 2;
        });
        ListView limited = view(find(TaskFragment.class), R.id.task_limited_list);
        // The image of the second limited task, index 1, opens the class treasure box.
        limited.getAdapter().getView(1, null, limited).findViewById(R.id.task_limited_image).performClick();
        TribeTreasureBoxFragment box = waitForTop(TribeTreasureBoxFragment.class);
        waitUntil(() -> ((ListView) view(box, R.id.list)).getCount() == 2);
        // The class's 60 cups reach the top level: 小明 opens the box for its 100 coins.
        JSONObject personal = gymState("10001").getJSONObject("personalInfo");
        int coins = personal.getInt("coinCount");
        click(box, R.id.box_layout);
        // Polls the server's coin count until it is exactly 100 above the value read before the
        // tap.
        waitUntil(() -> personal.getInt("coinCount") == coins + 100);
    }

    /**
     * Searches the view tree depth first and returns the first WebView it meets, or null if there
     * is none. A view that is not a ViewGroup ends its branch, because the loop condition fails at
     * once.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Sends a back key-down straight to the activity, as if the hardware back button was pressed.
     */
    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
