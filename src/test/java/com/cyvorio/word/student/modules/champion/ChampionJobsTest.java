/*
 * Drives the championship screens end to end under Robolectric against the server: each test logs
 * in a seeded student, moves through screens by clicking views and list items, waits for the
 * expected fragment to reach the top, and then checks both the views and the server's stored
 * state. The helpers open the sync-test tab or the national lobby, start a test from its card, and
 * answer test and training questions by option index. Several tests edit the server state first,
 * such as diamonds, robot answers or past runs. ShadowChoreographer is paused before timed or
 * animated screens.
 */
package com.cyvorio.word.student.modules.champion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.DeviceAudioRecord;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.champion.adapter.StatePagerAdapter;
import com.cyvorio.word.student.modules.champion.fragment.ChamCountySecondFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamDetailFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamFindCompFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamHistoryFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamTestDetailFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamTestTrainFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamTestTrainResultFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamVLSFragment;
import com.cyvorio.word.student.modules.champion.fragment.ClassChamFragment;
import com.cyvorio.word.student.modules.champion.fragment.CorrectResultFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamWordListFragment;
import com.cyvorio.word.student.modules.champion.fragment.CountryChamFragment;
import com.cyvorio.word.student.modules.champion.fragment.HistoryPowerListFragment;
import com.cyvorio.word.student.modules.champion.fragment.PowerListFragment;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.gym.MainGymFragment;
import com.cyvorio.word.student.modules.gym.diamond.GymDiamondFragment;
import com.cyvorio.word.student.modules.gym.pk.GymAnalyzeFragment;
import com.cyvorio.word.student.modules.gym.pk.GymPkFragment;
import com.cyvorio.word.student.modules.gym.pk.GymPkResultFragment;
import com.cyvorio.word.student.modules.gym.pk.GymPkResultInfoFragment;
import com.cyvorio.word.student.modules.gym.pk.GymSingleQuestionFragment;
import com.cyvorio.word.student.modules.gym.pk.GymTrainingFragment;
import com.cyvorio.word.student.modules.gym.pk.GymTrainingResultFragment;
import com.cyvorio.word.student.modules.gym.widget.GymOpenBoxDialog;
import com.cyvorio.word.student.modules.gym.pk.GymTrainingResultInfoFragment;
import com.cyvorio.word.student.modules.main.MainChampionFragment;
import com.cyvorio.word.student.modules.main.MainFragment;
import com.cyvorio.word.student.modules.main.MainSyncTestFragment;
import com.cyvorio.word.student.modules.syncTest.fragment.SyncTestGoldSearchFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Championships (jobs 24-33): the national lobby and a victory match's PK and word training, a class match detail
 * with its rank and words, the power ranking, the word and country tests, listen-and-speak and the history.
 */
public class ChampionJobsTest extends AppTest {

    /**
     * The row view comes from the adapter itself and the position doubles as the id, so the click
     * works before the list is laid out, and listeners reading the id get the position.
     */
    private static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * A ListView's adapter counts its headers and footers, so the wait needs more rows than those;
     * with one header and one footer it waits for a count above 2.
     */
    private void waitForItems(AdapterView<?> list) throws Exception {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > (list instanceof ListView
                ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0));
    }

    /** The sync-test tab once its class match cards are shown. */
    private MainSyncTestFragment openSyncTab(String mobile) throws Exception {
        MainFragment main = login(mobile, PASSWORD);
        click(main, R.id.main_tab_cham);
        // The class match cards are shown once stv_class turns visible, and only then do callers
        // read its list.
        waitUntil(() -> find(MainSyncTestFragment.class) != null && find(MainSyncTestFragment.class).getView() != null
                && view(find(MainSyncTestFragment.class), R.id.stv_class).getVisibility() == View.VISIBLE);
        return find(MainSyncTestFragment.class);
    }

    /** The national lobby, opened from the gym's championship button. */
    private CountryChamFragment openLobby(String mobile) throws Exception {
        MainFragment main = login(mobile, PASSWORD);
        click(main, R.id.main_tab_gym);
        waitUntil(() -> find(MainGymFragment.class) != null && find(MainGymFragment.class).getView() != null);
        click(find(MainGymFragment.class), R.id.tv_champion);
        // The lobby is returned only after its view exists, so callers can look up its lists at
        // once.
        CountryChamFragment lobby = waitForTop(CountryChamFragment.class);
        waitUntil(() -> lobby.getView() != null);
        return lobby;
    }

    /** Waits for the test screen to show this word, then picks the option at this index. */
    private void answer(ChamTestTrainFragment train, String word, int option) throws Exception {
        // Every question is read from the pager's first page, so the wait holds until that page
        // shows this word and has enough options for the index.
        ViewPager pager = view(train, R.id.gym_doquestion_viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        Fragment page = ((StatePagerAdapter<?>) pager.getAdapter()).getItem(0);
        waitUntil(() -> page.getView() != null
                && word.equals(((TextView) view(page, R.id.gym_question_conent_text)).getText().toString())
                && ((ViewGroup) view(page, R.id.gym_question_options)).getChildCount() > option);
        ((ViewGroup) view(page, R.id.gym_question_options)).getChildAt(option).performClick();
    }

    /** Waits for the training question on the word, then taps the option at the index. */
    private void train(String word, int option) throws Exception {
        // The question fragment is looked up again on each poll, so a new page for the next word
        // is found as well.
        waitUntil(() -> {
            GymSingleQuestionFragment page = find(GymSingleQuestionFragment.class);
            return page != null && page.getView() != null
                    && word.equals(((TextView) view(page, R.id.gym_question_conent_text)).getText().toString())
                    && ((ViewGroup) view(page, R.id.gym_question_options)).getChildCount() > option;
        });
        ((ViewGroup) view(find(GymSingleQuestionFragment.class), R.id.gym_question_options)).getChildAt(option).performClick();
    }

    /** Opens the test detail from its card and starts the test. */
    private ChamTestTrainFragment startTest(AdapterView<?> cards, int position) throws Exception {
        // Frames follow the test's clock, so the answer timer runs in that time rather than to its end at once.
        ShadowChoreographer.setPaused(true);
        waitForItems(cards);
        clickItem(cards, position);
        ChamTestDetailFragment detail = waitForTop(ChamTestDetailFragment.class);
        // The button must be visible and read as the start-test label before the click, or the
        // click could land before the test is ready.
        waitUntil(() -> detail.getView() != null && view(detail, R.id.tv_pk).getVisibility() == View.VISIBLE
                && "开始测验".equals(((TextView) view(detail, R.id.tv_pk)).getText().toString()));
        click(detail, R.id.tv_pk);
        return waitForTop(ChamTestTrainFragment.class);
    }

    @Test
    public void wordTestScoresShowsAnalysisAndTakesRevision() throws Exception {
        MainSyncTestFragment tab = openSyncTab(MOBILE);
        // apple and banana right, orange answered 苹果: 2 of 3.
        ChamTestTrainFragment train = startTest(view(tab, R.id.stv_class).findViewById(R.id.alv_sync), 1);
        answer(train, "apple", 0);
        answer(train, "banana", 1);
        answer(train, "orange", 0);
        ChamTestTrainResultFragment result = waitForTop(ChamTestTrainResultFragment.class);
        // One wrong answer leaves one question to revise, and the result grid lists all three
        // words.
        waitUntil(() -> "1题待订正".equals(((TextView) view(result, R.id.tv_reverse)).getText().toString()));
        assertEquals(3, ((AdapterView<?>) view(result, R.id.agv_result)).getCount());
        // 66 is 2 × 100 / 3 with the fraction dropped, stored under test 311 for student 10001.
        assertEquals(66, server.getState().getStudent("10001").getJSONObject("chamTests").getJSONObject("311").getInt("score"));

        click(result, R.id.tv_view_analyze);
        GymAnalyzeFragment analyze = waitForTop(GymAnalyzeFragment.class);
        // Closing the analysis must return to the same result fragment before revision can start
        // from it.
        analyze.finish();
        waitUntil(() -> top() == result);
        click(result, R.id.tv_reverse);
        ChamTestTrainFragment revise = waitForTop(ChamTestTrainFragment.class);
        // Revision asks only the missed word, orange, and option 2 is its right answer, giving 1/1
        // corrected.
        answer(revise, "orange", 2);
        CorrectResultFragment corrected = waitForTop(CorrectResultFragment.class);
        waitUntil(() -> "1/1".equals(((TextView) view(corrected, R.id.tvCorrectWordCount)).getText().toString()));
    }

    @Test
    public void countryTestRunsFromTheLobbyAndShowsItsScore() throws Exception {
        CountryChamFragment lobby = openLobby("13800000003");
        ChamTestTrainFragment train = startTest(view(lobby, R.id.rv_country_word_test_cham), 0);
        answer(train, "grape", 3);
        answer(train, "cat", 1);
        answer(train, "dog", 0);
        ChamTestTrainResultFragment result = waitForTop(ChamTestTrainResultFragment.class);
        // With all three answers right, there is nothing to revise, so only the finish button
        // shows.
        waitUntil(() -> view(result, R.id.tv_finish).getVisibility() == View.VISIBLE
                && view(result, R.id.tv_reverse).getVisibility() == View.GONE);
        // Three right answers out of three score 100 for test 411.
        assertEquals(100, server.getState().getStudent("10003").getJSONObject("chamTests").getJSONObject("411").getInt("score"));
    }

    /**
     * The AudioRecord shadow gives a device-sized minimum buffer that includes the channel count,
     * so recording setup sizes its buffer as a device would.
     */
    @Test
    @Config(shadows = DeviceAudioRecord.class)
    public void listenAndSpeakOpensButTheSpeechEngineRefusesWithoutItsLicence() throws Exception {
        MainFragment main = login("13800000002", PASSWORD);
        waitUntil(() -> ((ViewPager) view(main, R.id.main_pagers)).getAdapter() != null);
        // The broadcast opens the class championship directly, after the main pager has its
        // adapter.
        BroadcastSender.broadcastOpenView("root_champion_class");
        waitForTop(MainChampionFragment.class);
        waitUntil(() -> find(ClassChamFragment.class) != null && find(ClassChamFragment.class).getView() != null);
        AdapterView<?> list = view(find(ClassChamFragment.class), R.id.lv_class_cham);
        waitForItems(list);
        // The third class match is the listen-and-speak one whose detail offers the start-match
        // button.
        clickItem(list, 2);
        ChamTestDetailFragment detail = waitForTop(ChamTestDetailFragment.class);
        waitUntil(() -> detail.getView() != null && view(detail, R.id.tv_pk).getVisibility() == View.VISIBLE
                && "开始比赛".equals(((TextView) view(detail, R.id.tv_pk)).getText().toString()));
        click(detail, R.id.tv_pk);
        ChamVLSFragment vls = waitForTop(ChamVLSFragment.class);
        waitUntil(() -> vls.getView() != null
                && "0/2".equals(((TextView) view(vls, R.id.gym_traning_question_num)).getText().toString()));
        ViewPager pager = view(vls, R.id.gym_doquestion_viewpager);
        Fragment page = ((StatePagerAdapter<?>) pager.getAdapter()).getItem(0);
        waitUntil(() -> page.getView() != null);
        long now = SystemClock.uptimeMillis();
        // A single press-down on the record button is enough: the error toast is already there
        // when it returns.
        view(page, R.id.iv_gym_press_audio_record).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("出了点小问题，退出再试一次吧", ShadowToast.getTextOfLatestToast());
        // Nothing was scored: the run holds no answer.
        JSONObject records = server.getState().getStudent("10002").getJSONObject("chamTests").getJSONObject("312").getJSONObject("records");
        // The run's record, found under its only key, holds no answers, so the refusal scored
        // nothing.
        assertEquals(0, records.getJSONObject(records.keys().next()).getJSONObject("answers").length());
    }

    @Test
    public void historyOpensAFinishedRunWhoseRewardBoxCreditsItsReward() throws Exception {
        // The run ended with its third loss after one win: its reward is 10 coins.
        JSONArray runs = new JSONArray().put(new JSONObject().put("matchStudentId", 90001).put("matchId", 401)
                .put("win", 1).put("lose", 3).put("rewardStatus", 1));
        server.getState().getStudent("10002").put("victoryRuns", runs);
        MainSyncTestFragment tab = openSyncTab("13800000002");
        click(tab, R.id.iv_search_gold);
        SyncTestGoldSearchFragment gold = waitForTop(SyncTestGoldSearchFragment.class);
        // History is reached through the title bar menu of the gold search page.
        gold.getUIFragmentHelper().getTitleBar().findViewById(R.id.title_bar_menu).performClick();
        ChamHistoryFragment history = waitForTop(ChamHistoryFragment.class);
        waitUntil(() -> history.getView() != null);
        AdapterView<?> list = view(history, R.id.lv_cham_history);
        waitForItems(list);
        clickItem(list, 0);
        ChamDetailFragment detail = waitForTop(ChamDetailFragment.class);
        JSONObject personal = server.getState().getStudent("10002").getJSONObject("gym").getJSONObject("personalInfo");
        // personal is the server's own JSON object, so reading it again after the box opens sees
        // the credit; the coins are read before the click so that only the box's reward is
        // counted.
        int coins = personal.getInt("coinCount");
        waitUntil(() -> detail.getView() != null && view(detail, R.id.iv_cham_detail_get_box).getVisibility() == View.VISIBLE);
        click(detail, R.id.iv_cham_detail_get_box);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GymOpenBoxDialog);
        // 10 coins are the reward for the run with one win.
        assertEquals(coins + 10, personal.getInt("coinCount"));
    }

    /** Joins the lobby's first victory match's first sub match (5 diamonds) and waits for its detail. */
    private ChamDetailFragment joinVictory(String mobile) throws Exception {
        // The join dialog's confirm spends the match's diamonds; the detail is ready once its PK
        // button shows.
        confirmFirstSubMatch(mobile);
        ChamDetailFragment detail = waitForTop(ChamDetailFragment.class);
        waitUntil(() -> detail.getView() != null && view(detail, R.id.tv_cham_detail_pk).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Opens the lobby's first victory match and confirms the join dialog of its first sub match. */
    private void confirmFirstSubMatch(String mobile) throws Exception {
        CountryChamFragment lobby = openLobby(mobile);
        AdapterView<?> victories = view(lobby, R.id.rv_country_win_cham);
        waitForItems(victories);
        clickItem(victories, 0);
        ChamCountySecondFragment second = waitForTop(ChamCountySecondFragment.class);
        waitUntil(() -> second.getView() != null);
        AdapterView<?> subs = view(second, R.id.alv_cham_country_win_second);
        waitForItems(subs);
        clickItem(subs, 0);
        // The join dialog is the latest showing dialog after the sub match is clicked.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void joiningWithoutDiamondsOffersTheDiamondPage() throws Exception {
        // 小丽 holds no diamonds.
        confirmFirstSubMatch("13800000004");
        // A second dialog replaces the join dialog, and its content must be the no-diamond text
        // before its single button is pressed.
        waitUntil(() -> {
            TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tvContent);
            return content != null && activity.getString(R.string.tv_no_diamond).equals(content.getText().toString());
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOnlyOne).performClick();
        waitForTop(GymDiamondFragment.class);
    }

    @Test
    public void nationalLobbyJoinsAVictoryMatchWhosePkWinsItsReward() throws Exception {
        // 50 diamonds cover the join; after it the student holds 50 − 5 = 45.
        server.getState().getStudent("10001").getJSONObject("gym").getJSONObject("personalInfo").put("diamondCount", 50);
        // The robot answers every question wrong, so one right answer wins the battle.
        server.getState().getSection("pkRobots").getJSONObject(0).put("answers", new JSONArray().put(0));
        // The pause comes after joining so that the lobby and detail screens load on the normal
        // clock.
        ChamDetailFragment detail = joinVictory(MOBILE);
        // The battle's endless animations would otherwise move Robolectric's clock on with every frame.
        ShadowChoreographer.setPaused(true);
        click(detail, R.id.tv_cham_detail_pk);
        waitForTop(ChamFindCompFragment.class);
        // The gym socket finds an opponent for the victory match and the battle opens.
        GymPkFragment pk = waitForTop(GymPkFragment.class);
        assertEquals(45, server.getState().getStudent("10001").getJSONObject("gym").getJSONObject("personalInfo").getInt("diamondCount"));
        // One right answer against a robot with none wins the battle.
        GymPkResultFragment result = fightOut(pk);
        // The award is the victory match's reward for one win, and the detail below reads the run's win back.
        waitUntil(() -> "金币".equals(((TextView) view(result, R.id.tv_gym_pkresult_award_type)).getText().toString())
                && "10".equals(((TextView) view(result, R.id.gym_pkresult_award_cup)).getText().toString())
                && "1".equals(((TextView) view(detail, R.id.tv_win_num)).getText().toString()));
        // The server's first run records the one win that the detail shows.
        assertEquals(1, server.getState().getStudent("10001").getJSONArray("victoryRuns").getJSONObject(0).getInt("win"));
        // The one right answer's experience.
        click(result, R.id.gym_pkresult_continuepk);
        GymPkResultInfoFragment info = waitForTop(GymPkResultInfoFragment.class);
        // 85 of 200 is the experience the result info shows after the one right answer.
        waitUntil(() -> "经验: 85/200".equals(((TextView) view(info, R.id.gym_pkresult_info_exp)).getText().toString()));
    }

    @Test
    public void trainingOnAVictoryMatchsWordsIsScored() throws Exception {
        // Exactly 5 diamonds, the price of the first sub match, are enough to join.
        server.getState().getStudent("10003").getJSONObject("gym").getJSONObject("personalInfo").put("diamondCount", 5);
        // The word bar of the victory detail opens the match's word list, whose strengthen button
        // starts training.
        click(joinVictory("13800000003"), R.id.tv_cham_detail_nation_top);
        ChamWordListFragment words = waitForTop(ChamWordListFragment.class);
        waitUntil(() -> words.getView() != null);
        click(words, R.id.btnStrengthWord);
        waitForTop(GymTrainingFragment.class);
        // The match's four fruit words: apple and orange right, banana and grape answered 苹果.
        train("apple", 0);
        train("banana", 0);
        train("orange", 2);
        train("grape", 0);
        GymTrainingResultFragment result = waitForTop(GymTrainingResultFragment.class);
        // Two of the four words were answered right, so the wrong-word grid holds the other two.
        assertEquals("2/4", ((TextView) view(result, R.id.gym_traning_result_rightnum)).getText().toString());
        click(result, R.id.gym_trainging_result_complete);
        GymTrainingResultInfoFragment info = waitForTop(GymTrainingResultInfoFragment.class);
        assertEquals(2, ((AdapterView<?>) view(info, R.id.gym_training_result_info_wrong_gridview)).getCount());
    }

    @Test
    public void classMatchPkFindsNoClassmateAndBattlesTheShadowSoldier() throws Exception {
        // A robot answering every question wrong lets one right answer win.
        server.getState().getSection("pkRobots").getJSONObject(0).put("answers", new JSONArray().put(0));
        clickItem(view(openSyncTab(MOBILE), R.id.stv_class).findViewById(R.id.alv_sync), 0);
        ChamDetailFragment detail = waitForTop(ChamDetailFragment.class);
        // Waiting for the play count means the detail has loaded before frames are paused.
        waitUntil(() -> detail.getView() != null && ((TextView) view(detail, R.id.tv_cham_detail_play_num)).length() > 0);
        ShadowChoreographer.setPaused(true);
        click(detail, R.id.tv_cham_detail_pk);
        waitForTop(ChamFindCompFragment.class);
        // No classmate looks at the same time: the search gives up, and its 好的 battles a robot.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm) != null);
        // Confirming the give-up dialog starts a battle against the robot.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        GymPkResultFragment result = fightOut(waitForTop(GymPkFragment.class));
        // The win scores for the class match, and the result shows the score it added.
        waitUntil(() -> "积分".equals(((TextView) view(result, R.id.tv_gym_pkresult_award_type)).getText().toString())
                && "3".equals(((TextView) view(result, R.id.gym_pkresult_award_cup)).getText().toString()));
        // The win adds 3 to this student's score for class match 301.
        assertEquals(3, server.getState().getStudent("10001").getJSONObject("classMatchScores").getJSONObject("301").getInt("score"));
    }

    @Test
    public void classMatchDetailShowsRankWordsAndPower() throws Exception {
        clickItem(view(openSyncTab(MOBILE), R.id.stv_class).findViewById(R.id.alv_sync), 0);
        ChamDetailFragment detail = waitForTop(ChamDetailFragment.class);
        waitUntil(() -> detail.getView() != null);
        // 0/2 is the number of plays used out of those allowed.
        waitUntil(() -> "0/2".equals(((TextView) view(detail, R.id.tv_cham_detail_play_num)).getText().toString()));
        // The word bar: the class match's package, of which 小明 has learned apple and banana.
        assertEquals("2", ((TextView) view(detail, R.id.tv_cham_detail_nation_word_num)).getText().toString());
        assertEquals("/4", ((TextView) view(detail, R.id.tv_cham_detail_nation_word_total)).getText().toString());

        click(detail, R.id.tv_cham_detail_nation_top);
        ChamWordListFragment words = waitForTop(ChamWordListFragment.class);
        waitUntil(() -> words.getView() != null && "4".equals(((TextView) view(words, R.id.tvWordCount)).getText().toString()));
        // Closing the word list must bring the detail back to the top before its title icon is
        // clicked.
        words.finish();

        waitUntil(() -> top() == detail);
        view(detail, R.id.title_bar_icon).performClick();
        PowerListFragment power = waitForTop(PowerListFragment.class);
        waitUntil(() -> power.getView() != null);
        waitForItems(view(power, R.id.list_view));
        // The menu shows only once the power list has loaded, and it opens the past rankings.
        waitUntil(() -> view(power, R.id.title_bar_menu).getVisibility() == View.VISIBLE);
        view(power, R.id.title_bar_menu).performClick();
        waitForTop(HistoryPowerListFragment.class);
    }
}
