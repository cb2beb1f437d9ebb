/*
 * Binds the answer sheet's grid, submit button and timer text by id, routes clicks on the submit
 * view to the fragment's onViewClick, and clears the three fields on unbind.
 */
package com.cyvorio.word.student.modules.exam.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class ExamAnswerSheetFragment$$ViewBinder<T extends ExamAnswerSheetFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.agv_answer_sheet, "field 'mAgvAnswerSheet'");
    target.mAgvAnswerSheet = finder.castView(view, R.id.agv_answer_sheet, "field 'mAgvAnswerSheet'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onViewClick'");
    target.mTvSubmit = finder.castView(view, R.id.tv_submit, "field 'mTvSubmit'");
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive in quick succession, so a
    // double tap on submit reaches onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.timerText, "field 'timerText'");
    target.timerText = finder.castView(view, R.id.timerText, "field 'timerText'");
  }

  @Override public void unbind(T target) {
    target.mAgvAnswerSheet = null;
    target.mTvSubmit = null;
    target.timerText = null;
  }
}
