/*
 * Connects the fields of an EvaluateExamFragment to the views of its inflated layout, and
 * disconnects them again. bind finds each of ten views by resource id in the source, casts it to
 * the field's declared type and stores it on the target. unbind sets the same ten fields back to
 * null. The fragment calls bind through ButterKnife.bind right after inflating its layout, so the
 * fields can be used from then on. It calls unbind from its destroy step. The quoted strings only
 * name the field in error messages.
 */
package com.cyvorio.word.student.modules.evaluate;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class EvaluateExamFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.evaluate.EvaluateExamFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required. If the layout lacks one of these ids, bind fails with an error
    // that names the field, rather than leaving a null field for later code to hit.
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'");
    view = finder.findRequiredView(source, R.id.exam_question_progress, "field 'mExamQuestionProgress'");
    target.mExamQuestionProgress = finder.castView(view, R.id.exam_question_progress, "field 'mExamQuestionProgress'");
    view = finder.findRequiredView(source, R.id.exam_question_num, "field 'mExamQuestionNum'");
    target.mExamQuestionNum = finder.castView(view, R.id.exam_question_num, "field 'mExamQuestionNum'");
    view = finder.findRequiredView(source, R.id.exam_timer_text, "field 'mExamTimerText'");
    target.mExamTimerText = finder.castView(view, R.id.exam_timer_text, "field 'mExamTimerText'");
    view = finder.findRequiredView(source, R.id.iv_time_up, "field 'mIvTimeUp'");
    target.mIvTimeUp = finder.castView(view, R.id.iv_time_up, "field 'mIvTimeUp'");
    view = finder.findRequiredView(source, R.id.vp_do_exam, "field 'mVpDoExam'");
    target.mVpDoExam = finder.castView(view, R.id.vp_do_exam, "field 'mVpDoExam'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'mLlContent'");
    target.mLlContent = finder.castView(view, R.id.ll_content, "field 'mLlContent'");
    view = finder.findRequiredView(source, R.id.rl_exam_title_bar, "field 'mRlExamTitleBar'");
    target.mRlExamTitleBar = finder.castView(view, R.id.rl_exam_title_bar, "field 'mRlExamTitleBar'");
    view = finder.findRequiredView(source, R.id.rl_exam_timer, "field 'mRlExamTimer'");
    target.mRlExamTimer = finder.castView(view, R.id.rl_exam_timer, "field 'mRlExamTimer'");
    view = finder.findRequiredView(source, R.id.timerText, "field 'timerText'");
    target.timerText = finder.castView(view, R.id.timerText, "field 'timerText'");
  }

  @Override
  public void unbind(T target) {
    // Clearing all ten references lets the views be garbage-collected once the layout is gone,
    // even while the fragment object is still held.
    target.rlRoot = null;
    target.mExamQuestionProgress = null;
    target.mExamQuestionNum = null;
    target.mExamTimerText = null;
    target.mIvTimeUp = null;
    target.mVpDoExam = null;
    target.mLlContent = null;
    target.mRlExamTitleBar = null;
    target.mRlExamTimer = null;
    target.timerText = null;
  }
}
