/*
 * Connects DoExamFragment's view fields to its inflated layout. bind looks up each view id in
 * source through the ButterKnife Finder, casts the view to the field's type and assigns it to the
 * target. unbind sets the same eleven fields back to null. The fragment calls both, through
 * ButterKnife.bind(this, view) in onCreateViewImpl and ButterKnife.unbind(this) in onDestroyImpl.
 */
package com.cyvorio.word.student.modules.exam.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.widget.ExamTimerText;
import com.cyvorio.word.student.widgets.ForbidSlideViewPager;

public class DoExamFragment$$ViewBinder<T extends DoExamFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required. findRequiredView fails with the quoted field description when the
     * id is absent from source, and castView fails the same way when the view has another type.
     * Binding stops at that field, so a layout change that drops or retypes one id breaks the
     * whole fragment.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // view is reused for each lookup. Each cast must match the field type declared in
        // DoExamFragment: timerText is an ExamTimerText, while mExamTimerText is a plain TextView.
        View view;
        view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
        target.rlRoot = (RelativeLayout) finder.castView(view, R.id.rl_root, "field 'rlRoot'");
        view = finder.findRequiredView(source, R.id.exam_question_progress, "field 'mExamQuestionProgress'");
        target.mExamQuestionProgress = (ProgressBar) finder.castView(view, R.id.exam_question_progress, "field 'mExamQuestionProgress'");
        view = finder.findRequiredView(source, R.id.exam_question_num, "field 'mExamQuestionNum'");
        target.mExamQuestionNum = (TextView) finder.castView(view, R.id.exam_question_num, "field 'mExamQuestionNum'");
        view = finder.findRequiredView(source, R.id.exam_time_progress, "field 'mExamTimeProgress'");
        target.mExamTimeProgress = (ImageView) finder.castView(view, R.id.exam_time_progress, "field 'mExamTimeProgress'");
        view = finder.findRequiredView(source, R.id.exam_timer_text, "field 'mExamTimerText'");
        target.mExamTimerText = (TextView) finder.castView(view, R.id.exam_timer_text, "field 'mExamTimerText'");
        view = finder.findRequiredView(source, R.id.iv_time_up, "field 'mIvTimeUp'");
        target.mIvTimeUp = (ImageView) finder.castView(view, R.id.iv_time_up, "field 'mIvTimeUp'");
        view = finder.findRequiredView(source, R.id.vp_do_exam, "field 'mVpDoExam'");
        target.mVpDoExam = (ForbidSlideViewPager) finder.castView(view, R.id.vp_do_exam, "field 'mVpDoExam'");
        view = finder.findRequiredView(source, R.id.ll_content, "field 'mLlContent'");
        target.mLlContent = (LinearLayout) finder.castView(view, R.id.ll_content, "field 'mLlContent'");
        view = finder.findRequiredView(source, R.id.rl_exam_title_bar, "field 'mRlExamTitleBar'");
        target.mRlExamTitleBar = (RelativeLayout) finder.castView(view, R.id.rl_exam_title_bar, "field 'mRlExamTitleBar'");
        view = finder.findRequiredView(source, R.id.rl_exam_timer, "field 'mRlExamTimer'");
        target.mRlExamTimer = (RelativeLayout) finder.castView(view, R.id.rl_exam_timer, "field 'mRlExamTimer'");
        view = finder.findRequiredView(source, R.id.timerText, "field 'timerText'");
        target.timerText = (ExamTimerText) finder.castView(view, R.id.timerText, "field 'timerText'");
    }

    /**
     * Nulls every field that bind set, so after onDestroyImpl the fragment holds no views, and any
     * later use of these fields sees null.
     */
    @Override
    public void unbind(T target) {
        target.rlRoot = null;
        target.mExamQuestionProgress = null;
        target.mExamQuestionNum = null;
        target.mExamTimeProgress = null;
        target.mExamTimerText = null;
        target.mIvTimeUp = null;
        target.mVpDoExam = null;
        target.mLlContent = null;
        target.mRlExamTitleBar = null;
        target.mRlExamTimer = null;
        target.timerText = null;
    }
}
