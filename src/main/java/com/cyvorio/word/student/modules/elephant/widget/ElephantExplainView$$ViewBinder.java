/*
 * Connects an ElephantExplainView to its layout. bind finds the left-question text and the exam
 * button by id, casts them into the target's fields, and routes button clicks through a
 * DebouncingOnClickListener to onViewClicked. unbind sets both fields back to null.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ElephantExplainView$$ViewBinder<T extends ElephantExplainView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_left_question, "field 'tvLeftQuestion'");
    target.tvLeftQuestion = finder.castView(view, R.id.tv_left_question, "field 'tvLeftQuestion'");
    view = finder.findRequiredView(source, R.id.btn_exam, "field 'btnExam' and method 'onViewClicked'");
    target.btnExam = finder.castView(view, R.id.btn_exam, "field 'btnExam'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvLeftQuestion = null;
    target.btnExam = null;
  }
}
