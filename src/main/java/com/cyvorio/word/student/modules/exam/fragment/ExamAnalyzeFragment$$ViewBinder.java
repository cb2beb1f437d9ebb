/*
 * Wires the analysis fragment's three view fields to views found by id in the inflated layout, and
 * clears them again on unbind.
 */
package com.cyvorio.word.student.modules.exam.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamAnalyzeFragment$$ViewBinder<T extends ExamAnalyzeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if an id is absent, so every id
    // here must exist in the layout the fragment inflates.
    view = finder.findRequiredView(source, R.id.vp_exam_analyze, "field 'mVpDoExam'");
    target.mVpDoExam = finder.castView(view, R.id.vp_exam_analyze, "field 'mVpDoExam'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tv_question_num, "field 'tvQuestionNum'");
    target.tvQuestionNum = finder.castView(view, R.id.tv_question_num, "field 'tvQuestionNum'");
  }

  /**
   * After unbind the fragment's three view fields are null.
   */
  @Override public void unbind(T target) {
    target.mVpDoExam = null;
    target.progressBar = null;
    target.tvQuestionNum = null;
  }
}
