/*
 * Exercises the sync-test tab: class exam and evaluation cards, answering through the exam's
 * ViewPager, handing in, the result and analysis pages, and the history and gold-search lists.
 * openTab and openExam bring a test to a started exam. tap then finds answer views by their text
 * on the pager's current page through withText. Each answer advances the pager, so every tap is
 * followed by a wait on getCurrentItem before the next page is read.
 */
package com.cyvorio.word.student.modules.syncTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.evaluate.EvaluateExamFragment;
import com.cyvorio.word.student.modules.exam.fragment.DoExamFragment;
import com.cyvorio.word.student.modules.exam.fragment.ExamAnalyzeFragment;
import com.cyvorio.word.student.modules.exam.fragment.ExamResultFragment;
import com.cyvorio.word.student.modules.exam.model.ExamData;
import com.cyvorio.word.student.modules.main.MainFragment;
import com.cyvorio.word.student.modules.main.MainSyncTestFragment;
import com.cyvorio.word.student.modules.syncTest.fragment.SyncTestGoldSearchFragment;
import com.cyvorio.word.student.modules.syncTest.fragment.SyncTestHisItemFragment;
import com.cyvorio.word.student.modules.syncTest.fragment.SyncTestHistoryFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;

import org.junit.Test;

/** The sync-test tab (jobs 18-23): cards, a class exam, its result and analysis, history and gold search. */
public class SyncTestJobsTest extends AppTest {

    /** Logs in and opens the sync-test tab once its exam cards are shown. */
    private MainSyncTestFragment openTab(String mobile) throws Exception {
        MainFragment main = login(mobile, PASSWORD);
        click(main, R.id.main_tab_cham);
        // The exam-card view becoming visible marks the end of the tab's first load.
        waitUntil(() -> find(MainSyncTestFragment.class) != null && find(MainSyncTestFragment.class).getView() != null
                && view(find(MainSyncTestFragment.class), R.id.stv_exam).getVisibility() == View.VISIBLE);
        return find(MainSyncTestFragment.class);
    }

    /** Opens the first class exam card and starts the exam from its explanation page. */
    private DoExamFragment openExam(String mobile) throws Exception {
        return openExam(mobile, "第一单元测验");
    }

    /** Opens the class exam card of this name and starts the exam from its explanation page. */
    private DoExamFragment openExam(String mobile, String name) throws Exception {
        ListView cards = view(view(openTab(mobile), R.id.stv_exam), R.id.alv_sync);
        // Cards arrive from the server, and the search starts once the adapter holds more than
        // one.
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 1);
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            // Each card view is built fresh from the adapter and searched for the exam name, and
            // every card showing that name is clicked.
            if (withText(cards.getAdapter().getView(i, null, cards), name) != null) {
                clickItem(cards, i);
            }
        }
        DoExamFragment exam = waitForTop(DoExamFragment.class);
        // The explanation page's start button exists only once the page has been laid out.
        waitUntil(() -> exam.getView() != null && view(exam, R.id.btn_exam) != null);
        click(exam, R.id.btn_exam);
        return exam;
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // performItemClick takes the row view, its position and its id, and the position doubles
        // as the id here.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static <T extends View> T view(View root, int id) {
        return root.findViewById(id);
    }

    private static Fragment page(ViewPager pager) {
        // Returns the Fragment the adapter holds for the current position, so the question page's
        // own views can be searched.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** Taps the view showing the text inside the group on the exam's current page, once it is shown. */
    private void tap(Fragment exam, int group, String text) throws Exception {
        ViewPager pager = view(exam, R.id.vp_do_exam);
        // The pager's pages change as the exam advances, so the wait repeats the whole lookup on
        // the current page until the text appears.
        waitUntil(() -> pager.getAdapter().getCount() > 0 && page(pager).getView() != null && withText(view(page(pager), group), text) != null);
        withText(view(page(pager), group), text).performClick();
    }

    /** The view under the root showing the text (or its clickable parent), or null. */
    private static View withText(View root, String text) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    // If the match is not clickable but this group is, the group is returned
                    // instead. Applied level by level, this yields the nearest clickable ancestor:
                    // a non-clickable TextView inside a clickable option row returns the row,
                    // while a clickable TextView is returned as is.
                    return found.isClickable() || !root.isClickable() ? found : root;
                }
            }
            return null;
        }
        // Leaves compare their full text exactly, and views that are not TextViews match nothing.
        return root instanceof TextView && text.equals(((TextView) root).getText().toString()) ? root : null;
    }

    @Test
    public void classExamIsAnsweredHandedInAndScored() throws Exception {
        DoExamFragment exam = openExam(MOBILE);
        ViewPager pager = view(exam, R.id.vp_do_exam);
        // Pages 0 and 1 are choice questions. Page 2 is a spelling question built by tapping
        // letters in the grid and submitting, and page 3 holds the hand-in button.
        tap(exam, R.id.ll_options, "苹果");
        waitUntil(() -> pager.getCurrentItem() == 1);
        tap(exam, R.id.ll_options, "橙子");
        waitUntil(() -> pager.getCurrentItem() == 2);
        tap(exam, R.id.question_blank_gridview, "a");
        tap(exam, R.id.question_blank_gridview, "n");
        view(page(pager), R.id.question_blank_submit).performClick();
        waitUntil(() -> pager.getCurrentItem() == 3);
        click(page(pager), R.id.tv_submit);

        ExamResultFragment result = waitForTop(ExamResultFragment.class);
        waitUntil(() -> view(result, R.id.tv_right_rate) != null);
        assertEquals("第一单元测验成绩", ((TextView) view(result, R.id.title_bar_title)).getText().toString());
        assertEquals("66%", ((TextView) view(result, R.id.tv_right_rate)).getText().toString());

        ListView sections = view(result, R.id.list_view);
        // The first row after the list headers holds the section's answer grid, and tapping its
        // first cell opens the analysis.
        View row = sections.getAdapter().getView(sections.getHeaderViewsCount(), null, sections);
        clickItem(view(row, R.id.gridView), 0);
        waitForTop(ExamAnalyzeFragment.class);
    }

    @Test
    public void listeningExamCardCountsItsPart() throws Exception {
        DoExamFragment exam = openExam(MOBILE, "第一单元听力测验");
        waitUntil(() -> view(exam, R.id.tv_question_num) != null && view(exam, R.id.tv_question_num).isShown());
        assertEquals("共1道题", ((TextView) view(exam, R.id.tv_question_num)).getText().toString());
        assertEquals("听录音，选择正确的答案", ((TextView) view(exam, R.id.tv_question_explain)).getText().toString());
    }

    @Test
    public void evaluationIsAnsweredHandedInAndScored() throws Exception {
        // The first card in the nation list opens an evaluation with its own start button.
        clickItem(view(view(openTab(MOBILE), R.id.stv_nation), R.id.alv_sync), 0);
        EvaluateExamFragment exam = waitForTop(EvaluateExamFragment.class);
        waitUntil(() -> view(exam, R.id.btn_exam) != null);
        click(exam, R.id.btn_exam);
        // The part card counts the part's questions.
        waitUntil(() -> "共3道题".contentEquals(((TextView) view(exam, R.id.tv_question_num)).getText()));
        ViewPager pager = view(exam, R.id.vp_do_exam);
        tap(exam, R.id.ll_options, "苹果");
        waitUntil(() -> pager.getCurrentItem() == 1);
        tap(exam, R.id.ll_options, "橙子");
        waitUntil(() -> pager.getCurrentItem() == 2);
        tap(exam, R.id.ll_options, "猫");
        waitUntil(() -> pager.getCurrentItem() == 3);
        // After three choice pages, one letter forms the spelling answer, and submitting it leads
        // straight to the result page with no separate hand-in page.
        tap(exam, R.id.question_blank_gridview, "o");
        view(page(pager), R.id.question_blank_submit).performClick();

        ExamResultFragment result = waitForTop(ExamResultFragment.class);
        waitUntil(() -> view(result, R.id.tv_right_rate) != null);
        assertEquals("75%", ((TextView) view(result, R.id.tv_right_rate)).getText().toString());
        ListView sections = view(result, R.id.list_view);
        View row = sections.getAdapter().getView(sections.getHeaderViewsCount(), null, sections);
        clickItem(view(row, R.id.gridView), 0);
        waitForTop(ExamAnalyzeFragment.class);
    }

    @Test
    public void sheetHandedInElsewhereGoesToTheResult() throws Exception {
        // Uses a different student from the other tests, so this sheet's state is kept apart from
        // theirs.
        DoExamFragment exam = openExam("13800000002");
        // The app's own start comes first; then the sheet is handed in from elsewhere.
        waitUntil(() -> ((ViewPager) view(exam, R.id.vp_do_exam)).getAdapter().getCount() > 0);
        // The test itself fetches the sheet for test 3001 over HTTP and finishes it by its
        // examStudentId, outside the app.
        ExamData sheet = new HttpRequest<ExamData>().get(ApiUrls.getStartTestUrl("3001"), new ExamData());
        assertTrue(new HttpRequest<TaskResult>().get(ApiUrls.getFinishTestUrl(sheet.examStudentId), new TaskResult()).isAvailable());

        // Answering after the outside hand-in takes the app to the result page, which shows a rate
        // of 0%.
        tap(exam, R.id.ll_options, "苹果");

        ExamResultFragment result = waitForTop(ExamResultFragment.class);
        waitUntil(() -> view(result, R.id.tv_right_rate) != null);
        assertEquals("0%", ((TextView) view(result, R.id.tv_right_rate)).getText().toString());
    }

    @Test
    public void historyAndGoldSearchOpenWithTheirLists() throws Exception {
        MainSyncTestFragment tab = openTab(MOBILE);
        // The history page opens from the title bar's menu view, not from a view inside the tab.
        tab.getUIFragmentHelper().getTitleBar().findViewById(R.id.title_bar_menu).performClick();
        SyncTestHistoryFragment history = waitForTop(SyncTestHistoryFragment.class);
        waitUntil(() -> find(SyncTestHisItemFragment.class) != null && find(SyncTestHisItemFragment.class).getView() != null);
        SyncTestHisItemFragment nation = find(SyncTestHisItemFragment.class);
        waitUntil(() -> ((ListView) view(nation, R.id.lv_history)).getAdapter() != null
                && ((ListView) view(nation, R.id.lv_history)).getAdapter().getCount() > 0);
        history.finish();

        // The history page has to leave the top before the tab's gold-search icon is clicked.
        waitUntil(() -> top() != history);
        click(tab, R.id.iv_search_gold);
        SyncTestGoldSearchFragment gold = waitForTop(SyncTestGoldSearchFragment.class);
        AdapterView<?> winList = view(gold, R.id.rv_country_win_cham);
        waitUntil(() -> winList.getAdapter() != null && winList.getAdapter().getCount() > 0);
    }
}
