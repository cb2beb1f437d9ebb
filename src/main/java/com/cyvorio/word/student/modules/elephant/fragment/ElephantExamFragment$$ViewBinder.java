/*
 * Connects the exam fragment's view fields to its inflated layout. bind looks up each id in source
 * through the ButterKnife finder, casts the view to the field's type and assigns it. unbind sets
 * the same eight fields back to null, so the fragment no longer holds the views.
 */
package com.cyvorio.word.student.modules.elephant.fragment;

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

/**
 * T is bounded by ElephantExamFragment, and the binder sits in the same package, so it can write
 * the fragment's package-private view fields directly.
 */
public class ElephantExamFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.elephant.fragment.ElephantExamFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the given description, naming the field, when the id is
        // absent from source. castView fails the same way when the view has another type, so a
        // layout change breaks binding at once rather than leaving a null field.
        target.rlRoot = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'"), R.id.rl_root, "field 'rlRoot'");
        target.mExamQuestionProgress = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.exam_question_progress, "field 'mExamQuestionProgress'"), R.id.exam_question_progress, "field 'mExamQuestionProgress'");
        target.mExamQuestionNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.exam_question_num, "field 'mExamQuestionNum'"), R.id.exam_question_num, "field 'mExamQuestionNum'");
        target.mIvTimeUp = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_time_up, "field 'mIvTimeUp'"), R.id.iv_time_up, "field 'mIvTimeUp'");
        target.mVpDoExam = (ForbidSlideViewPager) finder.castView((View) finder.findRequiredView(source, R.id.vp_do_exam, "field 'mVpDoExam'"), R.id.vp_do_exam, "field 'mVpDoExam'");
        target.mLlContent = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_content, "field 'mLlContent'"), R.id.ll_content, "field 'mLlContent'");
        target.mRlExamTitleBar = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_exam_title_bar, "field 'mRlExamTitleBar'"), R.id.rl_exam_title_bar, "field 'mRlExamTitleBar'");
        target.timerText = (ExamTimerText) finder.castView((View) finder.findRequiredView(source, R.id.timerText, "field 'timerText'"), R.id.timerText, "field 'timerText'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields bind filled; the fragment calls ButterKnife.unbind in
        // onDestroyViewImpl, and from then on these fields are null.
        target.rlRoot = null;
        target.mExamQuestionProgress = null;
        target.mExamQuestionNum = null;
        target.mIvTimeUp = null;
        target.mVpDoExam = null;
        target.mLlContent = null;
        target.mRlExamTitleBar = null;
        target.timerText = null;
    }
}
