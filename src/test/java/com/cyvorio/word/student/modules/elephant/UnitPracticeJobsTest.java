package com.cyvorio.word.student.modules.elephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.DeviceAudioRecord;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.exam.RankList;
import com.cyvorio.word.student.modules.elephant.fragment.ElephantExamFragment;
import com.cyvorio.word.student.modules.elephant.fragment.ElephantResultFragment;
import com.cyvorio.word.student.modules.elephant.fragment.RankFragment;
import com.cyvorio.word.student.modules.elephant.fragment.RankItemFragment;
import com.cyvorio.word.student.modules.elephant.fragment.UnitItemFragment;
import com.cyvorio.word.student.modules.exam.fragment.ExamAnalyzeFragment;
import com.cyvorio.word.student.modules.exam.fragment.ExamAnswerSheetFragment;
import com.cyvorio.word.student.modules.exam.fragment.listen.ExamListenFragment;
import com.cyvorio.word.student.modules.exam.fragment.word.ExamWordFragment;
import com.cyvorio.word.student.modules.exam.widget.ExamTimerText;
import com.cyvorio.word.student.modules.exam.widget.listen.AnswerQuestionsView;
import com.cyvorio.word.student.modules.main.MainElephantFragment;
import com.cyvorio.word.student.modules.main.MainFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Tab 0, unit practice: units, an exercise answered and turned in, its result and analysis, the rank, listening, speaking. */
public class UnitPracticeJobsTest extends AppTest {

    /** The unit page the unit tab's pager shows. */
    private UnitItemFragment unitPage() throws Exception {
        waitUntil(() -> find(UnitItemFragment.class) != null);
        ViewPager pager = view(find(MainElephantFragment.class), R.id.view_pager);
        return (UnitItemFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The page of the fragment's pager once the pager shows the given index. */
    private Object page(Fragment host, int pagerId, int index) throws Exception {
        ViewPager pager = view(host, pagerId);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > index
                && pager.getCurrentItem() == index);
        return pager.getAdapter().instantiateItem(pager, index);
    }

    /** Opens the unit's exercise of that row (0 words, 1 listening, 2 speaking) past its "continue" overlay. */
    private ElephantExamFragment exercise(UnitItemFragment unit, int row) throws Exception {
        ((ViewGroup) view(unit, R.id.ll_container)).getChildAt(row).performClick();
        ElephantExamFragment exam = waitForTop(ElephantExamFragment.class);
        waitUntil(() -> view(exam, R.id.btn_exam) != null || ((ViewPager) view(exam, R.id.vp_do_exam)).getAdapter().getCount() > 0);
        if (view(exam, R.id.btn_exam) != null) {
            click(exam, R.id.btn_exam);
        }
        return exam;
    }

    /** The exam's timer strip (the answer sheet page has a view of that id too). */
    private ExamTimerText timerOf(Fragment exam) {
        ViewGroup bar = (ViewGroup) view(exam, R.id.vp_do_exam).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ExamTimerText) {
                return (ExamTimerText) bar.getChildAt(i);
            }
        }
        return null;
    }

    private void choose(Fragment page, int option) {
        ((ViewGroup) view(page, R.id.ll_options)).getChildAt(option).performClick();
    }

    private void back(Class<? extends Fragment> to) throws Exception {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForTop(to);
    }

    /** The gif library's native decoder is built for devices only: on the host its GIFs show as plain drawables. */
    @Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
    public static class HostGifViewUtils {
        @Implementation
        protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
            return false;
        }
    }

    @Test
    @Config(shadows = HostGifViewUtils.class)
    public void wordExerciseIsScoredAnalysedAndRanked() throws Exception {
        click(login(), R.id.main_tab_exam);
        UnitItemFragment unit = unitPage();
        assertEquals("Fruits", ((TextView) view(unit, R.id.tv_unit_name)).getText().toString());
        ElephantExamFragment exam = exercise(unit, 0);
        choose((Fragment) page(exam, R.id.vp_do_exam, 0), 0);   // apple: A 苹果, right
        choose((Fragment) page(exam, R.id.vp_do_exam, 1), 0);   // banana: A 苹果, wrong
        Fragment spell = (Fragment) page(exam, R.id.vp_do_exam, 2);   // or__ge from n,e / a,u
        ViewGroup letters = view(spell, R.id.question_blank_gridview);
        TextView a = (TextView) ((ViewGroup) letters.getChildAt(1)).getChildAt(0);
        TextView firstBlank = (TextView) ((ViewGroup) view(spell, R.id.question_blank_layout)).getChildAt(1);
        a.performClick();
        waitUntil(() -> "a".equals(firstBlank.getText().toString()));
        // While n still flies to the second blank, a is sent back from the first: it reaches its slot again.
        ((ViewGroup) letters.getChildAt(0)).getChildAt(0).performClick();
        firstBlank.performClick();
        waitUntil(() -> "a".equals(a.getText().toString()));
        a.performClick();
        click(spell, R.id.question_blank_submit);
        click((ExamAnswerSheetFragment) page(exam, R.id.vp_do_exam, 3), R.id.tv_submit);

        ElephantResultFragment result = waitForTop(ElephantResultFragment.class);
        waitUntil(() -> view(result, R.id.tv_right_rate) != null);
        assertEquals("66.67%", ((TextView) view(result, R.id.tv_right_rate)).getText().toString());

        ListView words = view(result, R.id.list_view);
        assertEquals(3, words.getAdapter().getCount());
        GridView banana = words.getAdapter().getView(1, null, words).findViewById(R.id.gridView);
        banana.performItemClick(null, 0, 0);
        ExamAnalyzeFragment analysis = waitForTop(ExamAnalyzeFragment.class);
        ViewPager reviewPager = view(analysis, R.id.vp_exam_analyze);
        ExamWordFragment reviewed = (ExamWordFragment) page(analysis, R.id.vp_exam_analyze, reviewPager.getCurrentItem());
        assertEquals("5002", reviewed.question.questionId);
        assertEquals("A", reviewed.question.userAnswer.answer);

        back(ElephantResultFragment.class);
        back(MainFragment.class);
        click(unitPage(), R.id.tv_rank);
        waitForTop(RankFragment.class);
        waitUntil(() -> find(RankItemFragment.class) != null);
        ListView ranks = view(find(RankItemFragment.class), R.id.list_view);
        waitUntil(() -> ranks.getAdapter().getCount() == 1);
        RankList.RankItem self = (RankList.RankItem) ranks.getAdapter().getItem(0);
        assertEquals("小明", self.studentName);
        assertEquals(2.0 / 3, self.rightRate, 1e-9);

        back(MainFragment.class);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));   // the tone and the beep play out
        ElephantExamFragment listening = exercise(unitPage(), 1);
        ExamListenFragment listen = (ExamListenFragment) page(listening, R.id.vp_do_exam, 0);
        assertEquals("5004", listen.question.questionId);
        View listenView = ((ViewGroup) view(listen, R.id.rl_container)).getChildAt(0);
        assertTrue(listenView instanceof AnswerQuestionsView);
        ((ViewGroup) listenView.findViewById(R.id.ll_container)).getChildAt(1).performClick();   // A apples, right
        TextView timer = timerOf(listening).findViewById(R.id.tv_time_des);
        waitUntil(() -> "请选择".equals(timer.getText().toString()));   // read, heard twice, beep
        waitUntil(() -> timer.getContext().getString(R.string.tv_check_answer).equals(timer.getText().toString()));   // the sheet waits
        ElephantResultFragment heard = waitForTop(ElephantResultFragment.class);   // time up hands the answer in
        waitUntil(() -> view(heard, R.id.tv_right_rate) != null);
        assertEquals("100.00%", ((TextView) view(heard, R.id.tv_right_rate)).getText().toString());
    }

    /** Without the Chivox licence file the engine is refused: the speaking question says so and leaves the exam. */
    @Test
    @Config(shadows = DeviceAudioRecord.class)
    public void speakingIsRefusedWithoutTheEngineLicence() throws Exception {
        click(login(), R.id.main_tab_exam);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));   // the beep plays out, well after SoundPlayerImpl has set its listener
        ElephantExamFragment exam = exercise(unitPage(), 2);
        waitUntil(() -> "听录音，跟读单词".equals(((TextView) view(exam, R.id.tv_question_explain)).getText().toString()));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("录音初始化失败，退出App再试一次吧", ((TextView) refusal.findViewById(R.id.tvContent)).getText().toString());
        refusal.findViewById(R.id.btnOnlyOne).performClick();
        waitForTop(MainFragment.class);
    }

    /** A speaking type that has no page of its own (34) is read on the short section page, as in its analysis. */
    @Test
    @Config(shadows = DeviceAudioRecord.class)
    public void otherSpeakingTypeOpensOnTheShortSectionPage() throws Exception {
        JSONObject question = server.getState().getSection("questions").getJSONObject(4);   // apple, read aloud
        question.put("questionDim", 34);
        try {
            click(login(), R.id.main_tab_exam);
            ElephantExamFragment exam = exercise(unitPage(), 2);
            Fragment speak = (Fragment) page(exam, R.id.vp_do_exam, 0);
            waitUntil(() -> speak.getView() != null && speak.getView().findViewById(R.id.tv_short_section_content) != null);
        } finally {
            question.put("questionDim", 30);
        }
    }
}
