/*
 * ButterKnife binder for the dialogue content view. bind finds ll_content and sv_content in the
 * source, casts each to the target's field type and stores it, and fails when a required id is
 * absent. unbind sets both fields back to null.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamSpeakShortSectionContentView$$ViewBinder<T extends ExamSpeakShortSectionContentView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_content, "field 'mLlContent'");
    target.mLlContent = finder.castView(view, R.id.ll_content, "field 'mLlContent'");
    view = finder.findRequiredView(source, R.id.sv_content, "field 'mSvContent'");
    target.mSvContent = finder.castView(view, R.id.sv_content, "field 'mSvContent'");
  }

  @Override
  public void unbind(T target) {
    target.mLlContent = null;
    target.mSvContent = null;
  }
}
