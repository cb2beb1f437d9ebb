/*
 * Turns a tap on a sync test card into a screen change or a toast. handleCardClick stores the
 * calling fragment in a static field, then splits on category and, for category 0, on type. The
 * handlers pick a target from type, examStatus, joinStatus or status. Each target gets a Bundle of
 * intent keys passed to a fragment's newFragment and is shown through the stored fragment's
 * showFragment. Several paths also log an analytics event or post an ExamItemModel on the default
 * EventBus first.
 */
package com.cyvorio.word.student.modules.syncTest.helper;

import android.os.Bundle;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.champion.fragment.ChamDetailFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamTestDetailFragment;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.evaluate.EvaluateExamFragment;
import com.cyvorio.word.student.modules.exam.fragment.DoExamFragment;
import com.cyvorio.word.student.modules.exam.fragment.ExamResultFragment;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.model.ExamItemModel;
import com.cyvorio.word.student.modules.syncTest.fragment.SyncTestHisItemFragment;
import com.cyvorio.word.student.modules.syncTest.model.SyncTestData.SyncTestItem;

import org.greenrobot.eventbus.EventBus;

/**
 * Routes a tapped card to a screen or a toast, first by category and then by type and status
 * codes.
 */
public class SyncTestCardDispatcher {

    /**
     * Assigned at the start of every click and read by every handler for the context, the activity
     * and showFragment. It is cleared once the click has been handled.
     */
    static private BaseUIFragment currentFragment;

    /**
     * fragment must be non-null for every routed category, since each handler dereferences
     * currentFragment. Because the field is static, a nested or concurrent call would overwrite
     * the fragment of the call in progress.
     */
    public static void handleCardClick(BaseUIFragment fragment, SyncTestItem item) {
        currentFragment = fragment;
        // category values other than 0, 1 and 2 do nothing. Within 0, type 8 goes to the exam path
        // and every other type goes to match handling.
        switch (item.category) {
            case 0:
                if (item.type == 8) {
                    handleExamClick(item);
                } else {
                    handleMatchType(item);
                }
                break;
            case 1:
                handleTestClick(item);
                break;
            case 2:
                handleChamClick(item);
                break;
        }
        // Clearing the static field keeps it from holding the fragment, and through it the
        // activity, after the click; every handler reads it only while this call runs.
        currentFragment = null;
    }

    private static void handleExamClick(SyncTestItem item) {
        AnalyticsUtils.logEvent("click_exam_card", null);
        // examStatus 1 only shows a toast. Otherwise joinStatus 3 or examStatus 3 opens the
        // result, and anything else opens the exam.
        if (item.examStatus == 1) {
            ToastUtils.showToast(currentFragment.getContext(), "\u8003\u8bd5\u8fd8\u672a\u5f00\u59cb\u54e6~");
        } else {
            // For example, examStatus 2 with joinStatus 3 opens the result, and examStatus 2 with
            // joinStatus 1 opens the exam.
            if (item.joinStatus == 3) {
                openExamResult(item);
            } else {
                if (item.examStatus == 3) {
                    openExamResult(item);
                } else {
                    openExam(item);
                }
            }
        }
    }

    private static void handleChamClick(SyncTestItem item) {
        AnalyticsUtils.logEvent("cha_card", null);
        // The event is posted before the type and status checks, so it goes out even when a type 4
        // or 6 card with status 1 returns after its toast.
        EventBus.getDefault().post(new ExamItemModel());
        int mId = item.matchId;
        String mTitle = item.name;
        int cham_type = item.type;
        int match_student_id = item.matchStudentId;
        // These four keys are filled for every type; types 4 and 6 add a play mode key afterwards.
        Bundle bundle = new Bundle();
        bundle.putInt("intent_cham_match_student_id", match_student_id);
        bundle.putInt("intent_cham_id", mId);
        bundle.putString("intent_cham_title", mTitle);
        bundle.putInt("cham_type", cham_type);
        // Types 4 and 6 open ChamTestDetailFragment with different play modes and are blocked
        // while status is 1. Any other type opens ChamDetailFragment with no status check.
        BaseUIFragment baseSubFragment;
        if (cham_type == 4) {
            //测验
            if (item.status == 1) {//1未开始
                ToastUtils.showToast(currentFragment.getContext(), "\u6d4b\u9a8c\u4f1a\u5728\u51c6\u5907\u9636\u6bb5\u7ed3\u675f\u540e\u5f00\u542f");
                return;
            }
            // Only type 4 logs this second event; type 6 logs only cha_card.
            AnalyticsUtils.logEvent("chat_test_click", null);
            bundle.putInt("intent_current_home_work_mode", PlayMode.WORD_TEST.getCode());
            baseSubFragment = ChamTestDetailFragment.newFragment(currentFragment.getActivity(), ChamTestDetailFragment.class, bundle);
        } else if (cham_type == 6) {
            //比赛
            if (item.status == 1) {//1未开始
                ToastUtils.showToast(currentFragment.getContext(), "\u6bd4\u8d5b\u4f1a\u5728\u51c6\u5907\u9636\u6bb5\u7ed3\u675f\u540e\u5f00\u542f");
                return;
            }
            bundle.putInt("intent_current_home_work_mode", PlayMode.LISTEN_SPEAK.getCode());
            baseSubFragment = ChamTestDetailFragment.newFragment(currentFragment.getActivity(), ChamTestDetailFragment.class, bundle);
        } else {
            baseSubFragment = ChamDetailFragment.newFragment(currentFragment.getActivity(), ChamDetailFragment.class, bundle);
        }
        // The cast requires newFragment to have returned a BaseSubFragment; any other subclass
        // would throw ClassCastException here.
        currentFragment.showFragment((BaseSubFragment) baseSubFragment);
    }

    /**
     * Unlike handleExamClick, examStatus 3 is not checked here; only joinStatus 3 opens the
     * result.
     */
    private static void handleTestClick(SyncTestItem item) {
        AnalyticsUtils.logEvent("click_exam_card", null);
        if (item.examStatus == 1) {
            ToastUtils.showToast(currentFragment.getContext(), "\u6d4b\u9a8c\u8fd8\u672a\u5f00\u59cb");
        } else {
            // For example, examStatus 3 with joinStatus 1 opens the exam here, while
            // handleExamClick would open the result for the same values.
            if (item.joinStatus == 3) {
                openExamResult(item);
            } else {
                openExam(item);
            }
        }
    }

    private static void openExam(SyncTestItem item) {
        // Type 8 sends matchId as the exam id, and every other type sends examId. Ids travel as
        // strings, so matchId 42 becomes "42".
        if (item.type == 8) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_exam_id", item.matchId + "");
            bundle.putString("intent_exam_name", item.name);
            BaseUIFragment baseSubFragment = EvaluateExamFragment.newFragment(currentFragment.getActivity(), EvaluateExamFragment.class, bundle);
            currentFragment.showFragment((BaseSubFragment) baseSubFragment);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("intent_exam_id", item.examId + "");
            bundle.putString("intent_exam_type", item.type + "");
            bundle.putString("intent_exam_name", item.name);
            BaseUIFragment baseSubFragment = DoExamFragment.newFragment(currentFragment.getActivity(), DoExamFragment.class, bundle);
            currentFragment.showFragment((BaseSubFragment) baseSubFragment);
        }
    }

    private static void openExamResult(SyncTestItem item) {
        Bundle bundle = new Bundle();
        if (item.type == 8) {
            // This writes into the caller's item. For type 8, examStudentId is overwritten with
            // matchStudentId, so matchStudentId 15 makes both fields 15, and later readers of the
            // item see the new value.
            item.examStudentId = item.matchStudentId;
        }
        bundle.putString("intent_exam_student_id", item.examStudentId + "");
        bundle.putString("intent_exam_name", item.name + "");
        // The type goes in as an int here, while openExam stores it as a string under the same key
        // name.
        bundle.putInt("intent_exam_type", item.type);

        // Compares simple class names, so the flag is true only when the caller's class is named
        // SyncTestHisItemFragment; a subclass has its own simple name and gives false.
        bundle.putBoolean("intent_is_history", currentFragment.getClass().getSimpleName().equals(SyncTestHisItemFragment.class.getSimpleName()));
        BaseUIFragment baseSubFragment = ExamResultFragment.newFragment(currentFragment.getActivity(), ExamResultFragment.class, bundle);
        currentFragment.showFragment((BaseSubFragment) baseSubFragment);
    }

    private static void handleMatchType(SyncTestItem item) {
        // Only types 3 and 7 route anywhere; any other category 0 type apart from 8 leaves the tap
        // with no effect.
        switch (item.type) {
            case 3:
                openMatchDetail(item);
                break;
            case 7:
                openCountryTest(item);
                break;
        }
    }

    private static void openMatchDetail(SyncTestItem item) {
        // Status 1 shows the rules page or a toast; every other status opens the match detail.
        if (item.status == 1) {
            //1 未开始，进入规则说明
            if (item.ruleUrl.equals("")) {
                ToastUtils.showToast(currentFragment.getActivity(), "\u6bd4\u8d5b\u5373\u5c06\u5f00\u59cb,\u656c\u8bf7\u671f\u5f85!");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", item.ruleUrl);
                bundle.putString("title", "\u9526\u6807\u8d5b\u89c4\u5219\u8bf4\u660e");
                bundle.putString("intent_web_fragment_source", "web_fragment_source_cham");
                WebFragment mWebFragment = (WebFragment) WebFragment.newFragment(currentFragment.getActivity(), WebFragment.class, bundle);
                currentFragment.showFragment((BaseSubFragment) mWebFragment);
            }
        } else {
            //已开始，进入详情
            EventBus.getDefault().post(new ExamItemModel());
            Bundle bundle = new Bundle();
            bundle.putInt("intent_cham_id", item.matchId);
            bundle.putString("intent_cham_title", item.name);
            // cham_type is fixed at 3 rather than read from item.type; the only caller is the type
            // 3 case of handleMatchType, so the two values agree.
            bundle.putInt("cham_type", 3);
            bundle.putInt("intent_cham_match_student_id", item.matchStudentId);
            ChamDetailFragment baseSubFragment = (ChamDetailFragment) ChamDetailFragment.newFragment(currentFragment.getActivity(), ChamDetailFragment.class, bundle);
            currentFragment.showFragment((BaseSubFragment) baseSubFragment);
        }
    }

    private static void openCountryTest(SyncTestItem item) {
        // Unlike openMatchDetail, there is no empty ruleUrl check here: status 1 always opens the
        // web page with ruleUrl as given.
        if (item.status == 1) {
            //1 未开始，进入规则说明
            Bundle bundle = new Bundle();
            bundle.putString("url", item.ruleUrl);
            bundle.putString("title", "\u5168\u56fd\u6d4b\u9a8c\u8d5b\u89c4\u5219\u8bf4\u660e");
            bundle.putString("intent_web_fragment_source", "web_fragment_source_cham");
            WebFragment mWebFragment = (WebFragment) WebFragment.newFragment(currentFragment.getActivity(), WebFragment.class, bundle);
            currentFragment.showFragment((BaseSubFragment) mWebFragment);
        } else {
            //已开始，进入详情
            int mId = item.matchId;
            int match_student_id = item.matchStudentId;
            Bundle bundle = new Bundle();
            bundle.putInt("intent_cham_id", mId);
            // Unlike the type 4 and 6 champion paths, no title or cham_type goes into this bundle;
            // only the id, the COUNTRY_TEST mode and the match student id are passed.
            bundle.putInt("intent_current_home_work_mode", PlayMode.COUNTRY_TEST.getCode());
            bundle.putInt("intent_cham_match_student_id", match_student_id);
            ChamTestDetailFragment baseSubFragment = (ChamTestDetailFragment) ChamTestDetailFragment.newFragment(currentFragment.getActivity(), ChamTestDetailFragment.class, bundle);
            currentFragment.showFragment((BaseSubFragment) baseSubFragment);
        }
    }
}
