/*
 * Generated Butter Knife binder: bind finds the required rl_container view in the source and
 * assigns it to the fragment's rlContainer field, and unbind resets that field to null.
 */
package com.cyvorio.word.student.modules.exam.fragment.word;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamWordFragment$$ViewBinder<T extends ExamWordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.rlContainer = finder.castView((View) finder.findRequiredView(source, R.id.rl_container, "field 'rlContainer'"), R.id.rl_container, "field 'rlContainer'");
  }

  @Override
  public void unbind(T target) {
    target.rlContainer = null;
  }
}
